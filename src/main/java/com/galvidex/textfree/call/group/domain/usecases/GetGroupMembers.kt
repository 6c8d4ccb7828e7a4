package com.galvidex.textfree.call.group.domain.usecases

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.contacts.domain.model.DisplayInfo
import com.galvidex.textfree.call.contacts.domain.model.NabContactDisplayInfo
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import group.GroupMembersFetcher
import javax.inject.Inject

/**
 * Use case for getting a list of all members that are in a group
 * @param repository repository used for fetching group members
 */
open class GetGroupMembers @Inject constructor(
    private val repository: GroupMembersFetcher,
    private val flavorProfile: FlavorProfile,
    private val phoneNumberHelper: PhoneNumberHelper
) {

    /**
     * Open and protected so subclasses can change how members are loaded while invoke keeps its
     * signature.
     */
    protected open suspend fun getNabContactDisplayInfo(groupId: Long, excludeCurrentUser: Boolean): List<NabContactDisplayInfo> {
        val groupMembersDb = repository.getGroupMembers(groupId)

        // Map from DB models to domain models
        var groupMembers = groupMembersDb.map { NabContactDisplayInfo(it.contactAddressId, it.displayName, it.phoneNumberE164, it.imageUriAddress, it.nativeContactId) }
        if (excludeCurrentUser) {
            // The user's number goes through the same normalization that GetGroupFromMembers
            // applies before adding members.
            val userPhoneNumberE164 = phoneNumberHelper.normalizeForComparison(flavorProfile.phoneNumber)
            groupMembers = groupMembers.filter { it.phoneNumberE164 != userPhoneNumberE164 }
        }
        return groupMembers
    }

    /**
     * The current user is hidden by default; pass false to list every member, including the user.
     */
    open suspend operator fun invoke(groupId: Long, excludeCurrentUser: Boolean = true): List<DisplayInfo> {
        return getNabContactDisplayInfo(groupId, excludeCurrentUser)
    }
}
