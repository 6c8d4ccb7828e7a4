package com.galvidex.textfree.call.group.domain.usecases

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import group.GroupApi
import group.ConversationGroup
import javax.inject.Inject

/**
 * Use case to fetch a group based on its members.
 * @param groupRepository repository used for fetching groups
 * @param profile used for retrieving the current user
 */
class GetGroupFromMembers @Inject constructor(
    private val groupRepository: GroupApi,
    private val profile: FlavorProfile,
    private val phoneNumberHelper: PhoneNumberHelper
) {
    /**
     * Fetch a group based on its members and return it.
     * @return [ConversationGroup]
     * @param membersPhoneNumbersE164 phone numbers of the members (without the current user) in E.164 format
     */
    suspend fun createGroup(membersPhoneNumbersE164: List<String>): ConversationGroup? {

        // Copy the input so adding the current user never modifies the caller's list.
        val members = membersPhoneNumbersE164.toMutableList()
        // Make sure we add the current user to the member list
        val currentUser = profile.phoneNumber
        // This check compares raw strings, so a differently formatted copy of the user's number
        // can still get through; distinct() below removes it after normalization.
        if (currentUser != null && !members.contains(currentUser)) {
            members.add(currentUser)
        }
        val normalizedMembersPhoneNumbers = members.mapNotNull { phoneNumberHelper.normalizeForComparison(it) }
        // Normalizing first lets distinct() merge numbers that differ only in formatting.
        return groupRepository.addMembers(normalizedMembersPhoneNumbers.distinct())
    }
}
