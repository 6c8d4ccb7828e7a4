/*
 * Chooses the label shown for a team member from their name and registered number: the user's own
 * label, the given name, or a fallback that depends on the account type.
 */
package com.galvidex.textfree.call.util.helpers

import com.galvidex.common.beans.UserProfile
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import javax.inject.Inject
import javax.inject.Singleton
import app.resources.StringIds
import app.ui.StringProvider

@Singleton
class AttributionUtils @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val profile: UserProfile,
    private val accountUtils: AccountUtils,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val stringProvider: StringProvider
) {
    /**
     * The checks run in order, so a number that matches the profile's phone number wins even when
     * a name is present. For example, ("Ann", same number as the profile) gives the "you" string.
     * (null, another number) gives the formatted number for a SharedAccount and the unknown-member
     * string otherwise. A null or empty number gives null.
     */
    fun getTeamMemberDisplayName(teamMemberName: String?, teamMemberRegisterNumber: String?): String? {
        if (teamMemberRegisterNumber.isNullOrEmpty()) {
            return null
        }

        val normalizedNumber = phoneNumberHelper.normalizeForComparison(teamMemberRegisterNumber)

        return when {
            normalizedNumber == phoneNumberHelper.normalizeForComparison(profile.phoneNumber) -> {
                // The team member is the current user
                stringProvider.getString(StringIds.you)
            }
            teamMemberName.isNullOrEmpty() -> {
                if (accountUtils.isTextfreeAccount()) {
                    // We use the phone number if the sender name we have is empty
                    phoneNumberFormatter.formatPhoneNumber(normalizedNumber)
                } else {
                    stringProvider.getString(StringIds.unknown_member)
                }
            }

            else -> teamMemberName
        }
    }
}
