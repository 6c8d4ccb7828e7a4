package com.galvidex.common.phone.domain

import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.textfree.call.beans.ValidationStatus
import com.galvidex.textfree.call.util.ProfileUpdater
import javax.inject.Inject

class OnPhoneNumberPosted @Inject constructor(
    private val profileUpdater: ProfileUpdater,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val profile: UserProfile,
    private val isUserLoggedIn: IsUserLoggedIn
) {

    fun postPhoneNumber(phoneNumber: String) {
        storePhoneNumber(phoneNumber)
    }

    /**
     * Store the user specific information when a phone number is posted
     * @param phoneNumber the phone number requested
     * @param accountId (if provided) the user id associated with that phone number. If not provided
     * the account id is taken from the profile
     */
    fun storePhoneNumber(
        phoneNumber: String,
        accountId: String? = null,
    ) {
        // Checks if the user already has an ID
        val newUser = !isUserLoggedIn.isLoggedIn()
        // With no accountId, the profile's id is used; if both are null or empty, the new-user
        // flag is not stored.
        val userId = accountId ?: profile.userId

        if (!userId.isNullOrEmpty()) {
            persistentUserPreferences.setNewUser(userId, newUser)
        }

        // If user already has an id (is not new), do not overwrite the phone number from profile :)
        if (newUser) {
            // An empty number never overwrites the stored one.
            if (phoneNumber.isNotEmpty()) {
                profile.phoneNumber = phoneNumber
            }
        }

        // Set on every call, for new and existing users alike.
        profile.validationStatus = ValidationStatus.NUMBER_POSTED
        profileUpdater.update()
    }
}
