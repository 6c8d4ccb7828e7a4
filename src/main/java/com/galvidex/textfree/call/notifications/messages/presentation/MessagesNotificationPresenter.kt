/*
 * Turns incoming communication items for one account into message notification items and hands
 * them to a view that posts, refreshes or replies to notifications. present drops items that are
 * not newer than the account's dismissed timestamp, and stops early when the account settings or
 * the system turn notifications off. It then maps each remaining item, group or one-to-one, into a
 * MessageNotificationItem and decides for each whether to post it fresh or refresh an existing
 * one. The isInactiveAccount flag survives between calls and steers that decision. setup dismisses
 * the view, onStop clears it and onDestroy resets it.
 */
package com.galvidex.textfree.call.notifications.messages.presentation

import android.app.NotificationManager
import android.content.Context
import app.account.Account2 as Account
import app.account.AccountNotificationSettings
import app.resources.Plurals
import app.resources.StringIds
import account.api.AccountRepository
import account.api.AccountSettingsRepository
import com.galvidex.common.store.preferences.NotificationsPreferences
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.conversation.domain.converters.GroupContactInfoConverter
import com.galvidex.textfree.call.group.domain.usecases.GetGroupFromId
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.notifications.common.presentation.NotificationPresenter
import messaging3.CommunicationItemWithContact
import group.ConversationGroup
import javax.inject.Inject

class MessagesNotificationPresenter @Inject constructor(
    private val view: MessageNotificationPresenter,
    private val notificationPreferences: NotificationsPreferences,
    private val getGroupMembers: GetGroupMembers,
    private val getGroupFromId: GetGroupFromId,
    private val groupUtils: GroupUtils,
    private val getOrInsertContact: GetOrInsertContact,
    private val context: Context,
    private val groupContactInfoConverter: GroupContactInfoConverter,
    private val notificationContentFactory: NotificationContentFactory,
    private val notificationManager: NotificationManager,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val accountRepository: AccountRepository,
): NotificationPresenter {
    /**
     * Rewritten after every fresh post to record whether the posted account differed from the
     * active one. The next presentNotificationItem reads it to choose between a refresh and a
     * fresh post. It starts false, so until the first post only the active-account check decides.
     */
    private var isInactiveAccount: Boolean = false

    /**
     * itemsSize is both the quantity that picks the plural form and the value formatted into it,
     * so 3 selects the plural text and shows 3.
     */
    private fun getNewMessagesText(itemsSize: Int): String =
        context.resources.getQuantityString(
            Plurals.new_messages_with_count,
            itemsSize, itemsSize
        )

    /**
     * A groupLocalId of zero or below marks a one-to-one item, whose sender is the contact name,
     * prefixed with the spam label and a space when the item is a spam risk. Group items take the
     * sender's number from the message text and resolve it to a contact.
     */
    private suspend fun createNotificationSender(
        conversationItemWithContact: CommunicationItemWithContact
    ): String = if (conversationItemWithContact.groupLocalId <= 0) {
        buildString {
            if (conversationItemWithContact.isSpamRisk) {
                append(context.getString(StringIds.spam))
                append(" ")
            }
            append(conversationItemWithContact.contact.displayName)
        }
    } else {
        // When parseSenderMessage yields null, an empty number is still passed to getOrInsert, and
        // a null display name becomes empty.
        val senderNumber =
            groupUtils.parseSenderMessage(conversationItemWithContact.messageText)?.first ?: ""
        getOrInsertContact.getOrInsert(senderNumber).displayName.orEmpty()
    }

    /**
     * Each item's public text uses the size of the whole list, not its own conversation, so with 4
     * items every notification carries the 4-message text.
     */
    private suspend fun mapToMessageNotificationItems(
        items: List<CommunicationItemWithContact>,
        account: Account
    ): MutableList<MessageNotificationItem> {
        val messageNotificationItems = mutableListOf<MessageNotificationItem>()

        items.forEach { item ->
            val messageText = notificationContentFactory.createNotificationContent(
                item,
                items.size
            )

            val publicText = getNewMessagesText(items.size)
            val sender = createNotificationSender(item)

            if (item.groupLocalId > 0) {
                val conversationGroup: ConversationGroup? =
                    getGroupFromId.getGroup(item.groupLocalId)
                val groupMembers = getGroupMembers(item.groupLocalId)
                val displayNames = groupMembers.joinToString(", ") { it.displayName }
                // Member names joined as, for example, "A, B" are handed to getGroupDisplayNames
                // to form the group title.
                val displayName = groupUtils.getGroupDisplayNames(displayNames)
                val groupContactInfo = groupMembers.map {
                    groupContactInfoConverter.fromDisplayInfo(it).let { info ->
                        ContactAddress2(info.addressE164, info.name, info.avatarUrl, 0, info.nativeId)
                    }
                }

                messageNotificationItems += MessageNotificationItem(
                    content = messageText,
                    title = displayName,
                    contact = item.contact,
                    sender = sender,
                    timestamp = item.timestamp,
                    isSpamRisk = item.isSpamRisk,
                    groupId = item.groupLocalId,
                    publicNotificationContent = publicText,
                    duration = item.duration,
                    group = conversationGroup,
                    groupContactInfos = groupContactInfo,
                    account = account
                )
            } else {
                // One-to-one items use the contact's E.164 number as the title and leave the group
                // and member infos unset.
                messageNotificationItems += MessageNotificationItem(
                    content = messageText,
                    title = item.contact.phoneNumberE164,
                    contact = item.contact,
                    sender = sender,
                    timestamp = item.timestamp,
                    isSpamRisk = item.isSpamRisk,
                    groupId = item.groupLocalId,
                    publicNotificationContent = publicText,
                    duration = item.duration,
                    account = account
                )
            }
        }

        return messageNotificationItems
    }

    override fun setup() {
        view.dismiss()
    }

    fun onStop() {
        view.clearAll()
    }

    override fun postReply(
        message: String,
        notificationId: Int,
        timestamp: Long,
        tag: String
    ) {
        // Replies are always posted under a fixed replier name from resources, reusing the
        // caller's id, timestamp and tag.
        val replier = context.getString(StringIds.notification_replier_name)
        view.postNotification(message, notificationId, timestamp, tag, replier)
    }

    override suspend fun present(
        items: List<CommunicationItemWithContact>,
        account: Account
    ) {
        // Only strictly newer items survive, so an item whose timestamp equals the dismissed
        // timestamp is dropped.
        val newItems = items.filter { item ->
            item.timestamp > notificationPreferences.getDismissedTextfreeTimestamp(
                account.id
            )
        }

        // Accounts without stored settings fall back to default settings built from the account
        // id.
        val accountSettings =
            accountNotificationSettingsRepository.getAccountSettings(accountId = account.id)
                ?: AccountNotificationSettings(accountId = account.id)
        // More than one account makes the view treat the user as multi-number.
        val isMultiNumberUser = accountRepository.getAccounts2().size > 1

        // Returning here posts nothing for this batch, even though filtering has already run.
        if (!accountSettings.notificationsEnabled
            || !notificationManager.areNotificationsEnabled()
        ) {
            return
        }

        val messageNotificationItems = mapToMessageNotificationItems(newItems, account)

        messageNotificationItems.forEach { message ->
            presentNotificationItem(message, account, accountSettings, isMultiNumberUser)
        }
    }

    private suspend fun presentNotificationItem(
        notification: MessageNotificationItem,
        account: Account,
        selectedAccountNotificationSettings: AccountNotificationSettings,
        isMultiNumberUser: Boolean
    ) {
        // Keying by number plus account id keeps the same contact on different accounts apart.
        // Group items are keyed by their contact's number as well.
        val notificationId = notification.contact.phoneNumberE164 + "_" + account.id
        // Items not newer than the last post under this id are ignored, so replaying older items
        // changes nothing.
        if (notification.timestamp > view.getPostedTime(notificationId)) {
            // The first branch catches both a first post and disabled previews, so any later
            // branch runs with previews on. Refresh happens only for the active account when the
            // last fresh post was also for it. Otherwise the message is posted fresh with preview
            // set to true.
            when {
                // 1st round of notifications
                !view.isPosted(notificationId)
                        || !selectedAccountNotificationSettings.notificationsMessagePreviewEnabled
                -> {
                    view.presentMessage(
                        notification,
                        selectedAccountNotificationSettings.notificationsMessagePreviewEnabled,
                        isMultiNumberUser
                    )
                    val activeAccount = accountRepository.getActiveAccount()
                    // Records the account state for the next call, so a post for a non-active
                    // account makes the following one post fresh rather than refresh.
                    isInactiveAccount = activeAccount?.id != account.id
                }
                // 2nd round incoming messages processing ACTIVE account
                accountRepository.getActiveAccount()?.id == account.id && !isInactiveAccount
                -> {
                    view.refresh(notification, isMultiNumberUser)
                }
                // 2nd round incoming messages processing for INACTIVE account
                else -> {
                    view.presentMessage(notification, true, isMultiNumberUser)
                    val activeAccount = accountRepository.getActiveAccount()
                    // The same bookkeeping as the first branch keeps isInactiveAccount tied to the
                    // latest fresh post.
                    isInactiveAccount = activeAccount?.id != account.id
                }
            }
        }
    }

    fun onDestroy() {
        view.reset()
    }
}
