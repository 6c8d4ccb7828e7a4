/*
 * Builds and posts notifications for incoming text conversations. presentNotifications drops items
 * not newer than the stored last-notification timestamp, then on a coroutine maps each remaining
 * item to a TextMessageNotificationItem. It then shows or updates each one through
 * TextMessageNotifier and refreshes the summary notification. For group conversations, member
 * names and addresses come from GetGroupMembers, and the sender is split out of the message text
 * by GroupUtils. The private-info setting controls both the notification titles and whether an
 * existing notification is updated in place.
 */
package com.galvidex.textfree.call.notifications.textmessages.presentation

import android.content.Context
import qualifier.ConnectionQualifier as CoroutineDispatcherQualifier
import com.galvidex.common.store.preferences.NotificationsPreferences
import com.galvidex.common.store.preferences.persistent.PersistentNotificationsPreferences
import com.galvidex.textfree.R
import app.ui.StringProvider
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.conversation.data.entity.ConversationItem
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers
import com.galvidex.textfree.call.notifications.ConversationNotificationInfo
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import com.galvidex.textfree.call.notifications.common.presentation.NotificationPresenter
import com.galvidex.base.util.SdkChecker
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import toothpick.Lazy

@InjectConstructor
class TextMessagesNotificationPresenter(
    private val sdkChecker: SdkChecker,
    private val stringProvider: StringProvider,
    private val persistentNotificationsPreferences: PersistentNotificationsPreferences,
    private val textMessagesNotificationView: TextMessageNotifier,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val notificationPreferences: NotificationsPreferences,
    private val pingerNotificationManager: Lazy<PingerNotificationManager>,
    private val getGroupMembers: GetGroupMembers,
    private val groupUtils: GroupUtils,
    private val getOrInsertContact: GetOrInsertContact,
    private val context: Context,
    @CoroutineDispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher,
) : NotificationPresenter {

    /**
     * The channel is created only on SDK levels that support notification channels; otherwise
     * nothing happens.
     */
    override fun createNotificationChannel() {
        if (sdkChecker.supportsNotificationChannels()) textMessagesNotificationView.createNotificationChannel()
    }

    override fun clearNotifications() {
        textMessagesNotificationView.clearNotifications()
    }

    /**
     * A null text becomes an empty string, and the replier name is always the fixed resource
     * string.
     */
    override fun showReplyNotification(text: String?, groupId: Int, smsThreadId: Long, tag: String) {
        textMessagesNotificationView.showReplyNotification(text.orEmpty(), groupId, smsThreadId, tag, stringProvider.getString(R.string.notification_replier_name))
    }

    override fun presentNotifications(conversationEntities: List<ConversationItem>) {
        // The comparison is strict, so an item whose timestamp equals the stored one is dropped.
        // An empty result shows nothing and leaves the summary untouched.
        val conversationEntitiesFiltered = conversationEntities.filter { it.timestamp > notificationPreferences.getLastNotificationTimestamp() }
        // Read once, before launching, and used for the update-or-show choice below.
        // getNotificationTitle reads this preference again on its own.
        val canDisplayPrivateInfo = persistentNotificationsPreferences.canDisplayPrivateInfo()

        // Each call creates a fresh scope on the injected dispatcher that is not tied to any
        // lifecycle. The caller returns before any notification is posted.
        CoroutineScope(coroutineDispatcher).launch {
            val data = mapConversationItemToTextMessageNotificationItem(conversationEntitiesFiltered)

            // Mapping, including the group member lookups, has already run at this point, even
            // when notifications turn out to be disabled.
            if (!persistentNotificationsPreferences.areNotificationsDisabled()) {
                var shouldShowTextNotificationChannel = false
                // An existing notification with the same tag is updated in place only when private
                // info may be shown; otherwise showNotification is called with the flag instead.
                data.forEach { item ->
                    if (textMessagesNotificationView.hasActiveNotification(item.tag) && canDisplayPrivateInfo) {
                        textMessagesNotificationView.updateNotification(item)
                    } else {
                        textMessagesNotificationView.showNotification(item, canDisplayPrivateInfo)
                    }
                    shouldShowTextNotificationChannel = true
                }

                // The summary is refreshed once per call, and only if at least one item was
                // handled in the loop.
                if (shouldShowTextNotificationChannel) {
                    pingerNotificationManager.get().updateSummaryNotification("text_notification_channel")
                }
            }
        }
    }

    /**
     * Every item's title and notification text use the size of the whole list. For example, with
     * three items each notification gets the plural text for a count of 3. Group members are
     * fetched twice per group item, once for content and once for addresses.
     */
    private suspend fun mapConversationItemToTextMessageNotificationItem(entitiesFilter: List<ConversationItem>): List<TextMessageNotificationItem> {
        return entitiesFilter.map { item ->
            val title = getNotificationTitle(item, entitiesFilter.size)
            // For groups the content is the joined member display names; for one-to-one chats it
            // is the raw E.164 address.
            val content =
                if (item.groupId > 0L) getGroupNotificationTitle(item) else item.addressE164
            val info = ConversationNotificationInfo(
                item.conversationId,
                item.contactAddressId,
                item.addressE164,
                item.addressLabel,
                item.pictureUrl,
                item.displayNameOrAddress,
                item.groupId > 0,
                item.nativeContactId,
                item.contactLookupKey,
            )
            val sender = getTextMessageNotificationSender(item)
            val timestamp = item.timestamp
            val isSpam = item.isSpamRisk
            // threadId takes groupId, which for a non-group item is zero or less.
            val threadId = item.groupId
            val notificationText = getNewMessagesText(entitiesFilter.size)
            val groupMembersAddresses =
                if (item.groupId > 0L) getGroupMembersAddresses(item) else null

            TextMessageNotificationItem(
                title,
                content,
                info,
                sender,
                timestamp,
                isSpam,
                threadId,
                notificationText,
                groupMembersAddresses,
            )
        }
    }

    private suspend fun getGroupNotificationTitle(item: ConversationItem): String {
        val members = getGroupMembers.getMembers(item.groupId)
        // joinToString uses its default ", " separator, so three members give "A, B, C".
        return members.map { it.displayName }.joinToString()
    }

    private fun getNotificationTitle(
        item: ConversationItem,
        entitiesSize: Int
    ): String {
        val hasGroupItem = item.groupId > 0L
        return when {
            // When private info is hidden, the title becomes the count text, so the message body
            // never appears.
            !persistentNotificationsPreferences.canDisplayPrivateInfo() -> getNewMessagesText(entitiesSize)
            // Group message text holds the sender and the body together. If the split returns
            // null, the full message text is used as the title.
            hasGroupItem -> groupUtils.splitSenderAndText(item.messageText)?.second ?: item.messageText
            else -> item.messageText
        }
    }

    private fun getNewMessagesText(itemsSize: Int): String {
        return context.resources.getQuantityString(
            R.plurals.new_messages_with_count,
            itemsSize,
            itemsSize
        )
    }

    private suspend fun getGroupMembersAddresses(item: ConversationItem): String {
        val members = getGroupMembers.getMembers(item.groupId)
        return members.map { it.address }.joinToString()
    }

    private suspend fun getTextMessageNotificationSender(conversationItemWithContactAddressEntity: ConversationItem): String {
        // For a group, the sender address is the first part of the split, or empty if the split
        // fails. That address is looked up or inserted as a contact, and the contact's display
        // name is used with the address as fallback.
        return if (conversationItemWithContactAddressEntity.groupId > 0L) {
            val groupConversationAddress =
                groupUtils.splitSenderAndText(conversationItemWithContactAddressEntity.messageText)
            val senderAddress = groupConversationAddress?.first.orEmpty()
            getOrInsertContact.getOrInsert(senderAddress)
                .getDisplayName() ?: senderAddress
        } else {
            val titleBuilder = StringBuilder()
            // A spam-risk chat gets the spam string and a space prefixed, for example "Spam
            // Alice".
            if (conversationItemWithContactAddressEntity.isSpamRisk) {
                titleBuilder.append(stringProvider.getString(R.string.spam)).append(" ")
            }
            if (conversationItemWithContactAddressEntity.displayNameOrAddress.isNotEmpty()) titleBuilder.append(conversationItemWithContactAddressEntity.displayNameOrAddress)
            else titleBuilder.append(phoneNumberFormatter.getFormattedPhoneNumber(conversationItemWithContactAddressEntity.addressE164))
            titleBuilder.toString()
        }
    }
}
