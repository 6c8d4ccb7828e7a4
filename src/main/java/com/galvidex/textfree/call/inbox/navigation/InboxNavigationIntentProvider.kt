/*
 * Builds the Intents that open a conversation screen from an inbox row, with one builder for each
 * kind of row: an advertisement thread, a one-to-one conversation and a group conversation. The
 * advertisement intent is assembled here directly. The other two ask ConversationIntentProvider
 * for a base intent, then add an extra that marks the inbox as the origin and two launch
 * timestamps. Beyond its injected collaborators the class holds no state, so its methods can be
 * called in any order.
 */
package com.galvidex.textfree.call.inbox.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.utilities.time.SystemTimeProvider
import inbox.BSMInboxItem as BsmInboxItem
import inbox.ConversationInboxItem
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InboxNavigationIntentProvider @Inject constructor(
    private val conversationIntentProvider: ConversationIntentProvider,
    private val groupUtils: GroupUtils,
    private val systemTimeProvider: SystemTimeProvider
) {
    companion object {}

    fun createAdvertisementIntent(
        context: Context,
        bsmInboxItem: BsmInboxItem
    ): Intent {
        // Targets AdvertisementConversationActivity explicitly and fills only the title, the
        // backend thread id and the inbox-origin flag from the row.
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
        // Passes a threadId of -1 and null drafts, so the conversation opens from the row's
        // address and contact data alone, with nothing prefilled.
        val intent = conversationIntentProvider.getExtendedConversationIntent(
            context = context,
            isStartFromMainScreen = true,
            address = conversationInboxItem.address,
            displayName = conversationInboxItem.profileName,
            pictureUrl = conversationInboxItem.pictureUrl,
            nativeContactId = conversationInboxItem.contactId,
            threadId = -1,
            draftMessage = null,
            draftImage = null,
            startCallAfterInit = false,
            addressLabel = conversationInboxItem.addressLabel,
            customAddressLabel = conversationInboxItem.customAddressLabel,
            isEmptyConversation = false,
            isSpamRisk = conversationInboxItem.isSpamRisk,
            maybeName = conversationInboxItem.suggestedName,
            proContactId = if (conversationInboxItem.isProContact) {
                // Only pro contacts get their contactId repeated as proContactId; every other row
                // sends 0L.
                conversationInboxItem.contactId
            } else {
                0L
            },
            draftAudioPath = null,
            draftAudioTotalDuration = null,
        )
        // Stamps the moment the intent is built twice, once with elapsedRealtime and once with
        // currentTimeMillis, under separate keys.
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
        // A row without groupInfo yields null rather than an intent, so callers must handle the
        // missing case.
        val groupInfo = conversationInboxItem.groupInfo ?: return null
        // The group's display title is the members' names joined by GroupUtils.
        val groupName = groupUtils.joinMemberDisplayNames(groupInfo.groupMembers)
        // Each member becomes a ContactAddress2. A null addressE164 becomes an empty address, and
        // the label falls back to addressE164 when the name is null or empty, so a nameless member
        // is labelled by its number.
        val memberParcels = ArrayList<ContactAddress2>().apply {
            groupInfo.groupMembers.forEach { member ->
                add(
                    ContactAddress2(
                        member.addressE164.orEmpty(),
                        member.name.takeIf { name -> !name.isNullOrEmpty() } ?: member.addressE164,
                        member.pictureUrl,
                        contactId = member.contactId,
                        displayName = member.name,
                        isProContact = member.isProContact,
                    )
                )
            }
        }
        // An empty member list is sent as null through takeIf instead of as an empty list.
        return conversationIntentProvider.createGroupIntent(
            context = context,
            isStartFromMainScreen = true,
            address = conversationInboxItem.address,
            groupId = groupInfo.groupId,
            members = groupName,
            groupContactInfos = memberParcels.takeIf { it.isNotEmpty() },
            threadId = -1,
            draftMessage = null,
            draftImage = null,
            draftAudioPath = null,
            draftAudioTotalDuration = null,
        ).apply {
            // Adds the same origin flag and the same two timestamps as the one-to-one path, so
            // both kinds of conversation carry identical inbox extras.
            putExtra("started_from_inbox", true)
            putExtra("inbox_to_conversation_start_time", systemTimeProvider.elapsedRealtime())
            putExtra(
                "inbox_to_conversation_start_time_current_millis",
                systemTimeProvider.currentTimeMillis(),
            )
        }
    }
}
