/*
 * Turns inbox database rows into conversation items for the inbox list. convertItems reads the
 * contacts-permission flag and the spam-recognition flag once per batch. It passes both flags to
 * convertItem for every row. convertItem is the open hook a subclass can override, and by default
 * it goes straight to buildInboxItem. buildInboxItem collects the spam label, group info, display
 * name, photo, preview text and formatted date from the helpers, which share only the injected
 * services. resolveDisplayName and resolvePhotoUri are protected so that subclasses can build
 * other item types with the same name and photo rules.
 */
package com.galvidex.textfree.call.inbox.converters

import app.conversation2.fromContentType
import com.galvidex.base.util.collapseNewlines
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.ContactSortItem
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck
import com.galvidex.textfree.call.util.group.GroupAttributionUpdater
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.date.DateFormatProvider
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import inbox.ConversationInboxItem
import inbox.GroupInfo
import inbox.TypedInboxItem
import inbox.model.InboxViewEntity
import javax.inject.Inject

open class MessageInboxItemConverter @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val spamConfigProvider: SpamConfigurationProvider,
    private val nativeItemSpamLabelCheck: NativeItemSpamLabelCheck,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val groupAttributionUpdater: GroupAttributionUpdater,
    private val pingerDateUtils: PingerDateUtils,
    private val dateFormatProvider: DateFormatProvider,
    private val groupUtils: GroupUtils
) {

    /**
     * Converts a list of [InboxViewEntity] into [TypedInboxItem]s.
     */
    fun convertItems(items: List<InboxViewEntity>): List<TypedInboxItem> {
        // Both flags are read here once, not per row, so every item in one batch is built from the
        // same two values.
        val contactPermissionGranted = permissionChecker.hasNoneGranted("android.permission-group.CONTACTS")
        val spamRecognitionEnabled = spamConfigProvider.isSpamRecognitionEnabled()
        return items.map { convertItem(it, contactPermissionGranted, spamRecognitionEnabled) }.toList()
    }

    /**
     * By default every row becomes a ConversationInboxItem; an override can send some rows to
     * other item types and call super for the rest.
     */
    protected open fun convertItem(
        item: InboxViewEntity,
        isContactPermissionGranted: Boolean,
        isSpamRecognitionEnabled: Boolean
    ): TypedInboxItem {
        return buildInboxItem(item, isContactPermissionGranted, isSpamRecognitionEnabled)
    }

    private fun buildInboxItem(
        item: InboxViewEntity,
        contactPermissionGranted: Boolean,
        spamRecognitionEnabled: Boolean
    ): ConversationInboxItem {
        // A nativeContactId of 0 or below counts as no native contact, and that result also feeds
        // isNativeContact on the item.
        val hasContactId = item.nativeContactId > 0L
        // Only a spamInfo of exactly 1 marks the row as a spam risk; any other value is passed on
        // as not a spam risk.
        val isMarkedAsSpam = item.spamInfo == 1
        val shouldShowSpamLabel = nativeItemSpamLabelCheck.shouldShowSpamLabel(
            isContactPermissionGranted = contactPermissionGranted,
            isNativeContact = hasContactId,
            isSpamRecognitionEnabled = spamRecognitionEnabled,
            isItemSpamRisk = isMarkedAsSpam
        )
        // Group info exists only for group threads and is built before the item, so
        // resolveDisplayName can prefer the joined member names over the row's own name.
        val groupInfo = if (isGroup(item)) {
            buildGroupInfo(item, contactPermissionGranted)
        } else {
            null
        }

        // The integer columns connected, isFavorite and blocked become true only when equal to 1.
        // Unread is true if the server flag is set or unreadCount is above zero.
        // isEnterpriseContact is true when companyServerId is non-empty.
        return ConversationInboxItem(
            itemId = item.id,
            profileName = resolveDisplayName(item, contactPermissionGranted, groupInfo),
            pictureUrl = resolvePhotoUri(item, contactPermissionGranted),
            messageDescription = resolveGroupName(item),
            timestamp = item.timestamp,
            address = item.address,
            metadata = formatDate(item),
            mediaUrl = item.mediaUrl,
            mediaType = item.mediaType.fromContentType(),
            hasUnreadMessages = item.serverHasUnread || item.unreadCount > 0,
            conversationType = item.method.toByte(),
            messageType = item.messageType,
            direction = item.direction.toByte(),
            isConnected = item.connected == 1,
            draftMessage = item.draftMessage,
            draftMediaPath = item.draftMediaUrl,
            addressLabel = item.addressLabel,
            customAddressLabel = item.customAddressLabel,
            teamMemberDisplayName = item.teamMemberName,
            teamMemberRegisterPhoneNumber = item.teamMemberRegisterNumber,
            groupInfo = groupInfo,
            isFavorite = item.isFavorite == 1,
            isBlocked = item.blocked == 1,
            isNativeContact = hasContactId,
            contactId = item.nativeContactId,
            isEnterpriseContact = !item.companyServerId.isNullOrEmpty(),
            isSpamRisk = shouldShowSpamLabel
        )
    }

    /**
     * Names are chosen in this order: a non-empty group member name wins, then the stored
     * displayName if it is non-empty and the permission flag is set, then the literal "Unknown
     * Number" for the unknown_number address, and otherwise the formatted address. For example, a
     * row with displayName set but the flag false gets the formatted address.
     */
    protected fun resolveDisplayName(
        item: InboxViewEntity,
        isContactPermissionGranted: Boolean,
        groupInfo: GroupInfo? = null
    ): String {
        if (groupInfo != null && !groupInfo.groupMembersDisplayName.isNullOrEmpty()) {
            return groupInfo.groupMembersDisplayName
        }

        return when {
            item.displayName?.isNotEmpty() == true && isContactPermissionGranted -> item.displayName ?: item.address
            item.address == "unknown_number" -> "Unknown Number"
            else -> phoneNumberFormatter.formatPhoneNumber(item.address)
        }
    }

    /**
     * Produces the preview text stored as messageDescription. Group threads pass the message text
     * through the attribution updater. Other rows have newlines collapsed to single spaces and the
     * ends trimmed, and null text stays null.
     */
    private fun resolveGroupName(item: InboxViewEntity): String? {
        val messageText = item.messageText
        return when {
            isGroup(item) -> groupAttributionUpdater.getUpdatedGroupAttribution(messageText)
            else -> {
                val collapsed = messageText?.collapseNewlines(" ")
                collapsed?.trim()
            }
        }
    }

    /**
     * The photo is null whenever the permission flag is false, even if imageUri is set.
     */
    protected fun resolvePhotoUri(item: InboxViewEntity, isContactPermissionGranted: Boolean): String? {
        return if (isContactPermissionGranted) item.imageUri else null
    }

    /**
     * The date format is fetched from the provider on each call, so a changed format applies to
     * the next conversion.
     */
    private fun formatDate(item: InboxViewEntity): String {
        return pingerDateUtils.formatRelativeWithFormat(
            item.timestamp,
            dateFormatProvider.getDateFormat()
        )
    }

    private fun isGroup(item: InboxViewEntity): Boolean {
        return item.threadType == 1
    }

    /**
     * The member list is computed once and used for both the joined display name and the
     * groupMembers field, so the two always describe the same members.
     */
    private fun buildGroupInfo(item: InboxViewEntity, contactPermissionGranted: Boolean): GroupInfo {
        val groupMembers = getGroupMembers(item, contactPermissionGranted)
        return GroupInfo(
            groupId = item.inboxGroupId,
            groupMembersDisplayName = groupUtils.formatNames(groupUtils.joinMemberDisplayNames(groupMembers)),
            groupMembersPicture = item.groupMembersPics,
            groupMembers = groupMembers
        )
    }

    /**
     * With the permission flag, the members and groupMembersPics columns give the names and
     * pictures. Without it, the addresses stand for the names and pictures are null. The current
     * user is always left out.
     */
    private fun getGroupMembers(item: InboxViewEntity, contactPermissionGranted: Boolean): List<ContactSortItem> {
        return groupUtils.getGroupMembers(
            groupAddresses = item.address,
            groupMembersNameAsString = selectAddress(item, contactPermissionGranted),
            pictureUrlsForMembers = selectContactName(item, contactPermissionGranted),
            excludeCurrentUser = true
        )
    }

    /**
     * The result goes in as the names argument of groupUtils.getGroupMembers.
     */
    private fun selectAddress(item: InboxViewEntity, contactPermissionGranted: Boolean): String? {
        return if (contactPermissionGranted) item.members else item.address
    }

    /**
     * The result goes in as the picture argument of groupUtils.getGroupMembers.
     */
    private fun selectContactName(item: InboxViewEntity, contactPermissionGranted: Boolean): String? {
        return if (contactPermissionGranted) item.groupMembersPics else null
    }
}
