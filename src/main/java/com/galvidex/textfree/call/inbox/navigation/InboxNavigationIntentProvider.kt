package com.galvidex.textfree.call.inbox.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity
import com.galvidex.textfree.call.beans.ContactAddress
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.utilities.time.SystemTimeProvider
import inbox.BSMInboxItem as BsmInboxItem
import inbox.ConversationInboxItem
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Every intent built here carries "started_from_inbox" set to true, so the opened screen can tell
 * it was reached from the inbox.
 */
@Singleton
class InboxNavigationIntentProvider @Inject constructor(
    private val conversationIntentProvider: ConversationIntentProvider,
    private val groupUtils: GroupUtils,
    private val systemTimeProvider: SystemTimeProvider
) {
    companion object

    fun createAdvertisementIntent(
        context: Context,
        bsmInboxItem: BsmInboxItem
    ): Intent {
        val intent = Intent(context, AdvertisementConversationActivity::class.java)
        intent.putExtra("key_conversation_type", 0)
        intent.putExtra("key_title", bsmInboxItem.profileName)
        intent.putExtra("key_thread_id", bsmInboxItem.threadBackendId)
        intent.putExtra("started_from_inbox", true)
        return intent
    }

    fun createConversationIntent(
        context: Context,
        conversationInboxItem: ConversationInboxItem
    ): Intent {
        val intent = conversationIntentProvider.getExtendedConversationIntent(
            context = context,
            advertisement = true,
            number = conversationInboxItem.address,
            firstName = conversationInboxItem.profileName,
            profileImageUri = conversationInboxItem.pictureUrl,
            contactId = conversationInboxItem.contactId,
            conversationId = conversationInboxItem.getItemId(),
            firstResponse = null,
            threadId = null,
            weblinkOriginated = false,
            addressLabel = conversationInboxItem.addressLabel,
            customAddressLabel = conversationInboxItem.customAddressLabel,
            createNewMessage = false,
            isSpamRisk = conversationInboxItem.isSpamRisk,
            suggestedName = conversationInboxItem.suggestedName,
            proInstanceId = if (conversationInboxItem.isProContact) {
                // Pro contacts reuse their contact id as the pro instance id; everyone else gets
                // 0.
                conversationInboxItem.contactId
            } else {
                0L
            },
            pro = null,
            url = null,
        )
        // elapsedRealtime is monotonic and suits timing the inbox-to-conversation delay;
        // currentTimeMillis adds a wall-clock time alongside it.
        intent.putExtra("inbox_to_conversation_start_time", systemTimeProvider.elapsedRealtime())
        intent.putExtra(
            "inbox_to_conversation_start_time_current_millis",
            systemTimeProvider.currentTimeMillis(),
        )
        intent.putExtra("started_from_inbox", true)
        return intent
    }

    fun createGroupConversationIntent(
        context: Context,
        conversationInboxItem: ConversationInboxItem,
    ): Intent? {
        // Items without group info cannot open a group thread, so callers get null instead of an
        // intent.
        val groupInfo = conversationInboxItem.groupInfo ?: return null
        val groupName = groupUtils.joinMemberDisplayNames(groupInfo.groupMembers)
        val memberParcels = ArrayList<ContactAddress>().apply {
            // Each member's shown name falls back to its E.164 address when the name is null or
            // empty; a missing address becomes an empty string.
            groupInfo.groupMembers.forEach { member ->
                add(
                    ContactAddress(
                        member.addressE164.orEmpty(),
                        member.name.takeIf { name -> !name.isNullOrEmpty() } ?: member.addressE164,
                        member.pictureUrl,
                        contactId = member.contactId,
                        rawName = member.name,
                        isProContact = member.isProContact,
                    )
                )
            }
        }
        // An empty member list is passed as null, not as an empty list.
        return conversationIntentProvider.createGroupIntent(
            context = context,
            fromCallLog = true,
            forwardMessage = conversationInboxItem.address,
            groupId = groupInfo.groupId,
            groupName = groupName,
            members = memberParcels.takeIf { it.isNotEmpty() }?.let { ArrayList(it) },
            conversationId = conversationInboxItem.getItemId(),
            threadId = null,
            firstMessage = null,
            pro = null,
            url = null,
        ).apply {
            putExtra("started_from_inbox", true)
            putExtra("inbox_to_conversation_start_time", systemTimeProvider.elapsedRealtime())
            putExtra(
                "inbox_to_conversation_start_time_current_millis",
                systemTimeProvider.currentTimeMillis(),
            )
        }
    }
}
