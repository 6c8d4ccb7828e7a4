/*
 * Builds the Intent that a video-download notification opens. A non-group download with a number
 * looks up or creates the contact and opens that conversation. A non-group download without a
 * number opens the saved video file. A group download loads the group and its members, turns each
 * member into a contact address and opens the group conversation. The work runs inside
 * runBlocking, so the calling thread waits until the lookups finish.
 */
package com.galvidex.textfree.call.notifications.videodownload

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.conversation.domain.converters.GroupContactInfoConverter
import com.galvidex.textfree.call.group.domain.usecases.GetGroupFromId
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.utilities.providers.IntentProvider
import kotlinx.coroutines.runBlocking
import toothpick.InjectConstructor

@InjectConstructor
class VideoDownloadNotificationIntentProvider(
    private val application: Application,
    private val conversationIntentProvider: ConversationIntentProvider,
    private val intentProvider: IntentProvider,
    private val getOrInsertContact: GetOrInsertContact,
    private val getGroupFromId: GetGroupFromId,
    private val getGroupMembers: GetGroupMembers,
    private val groupContactInfoConverter: GroupContactInfoConverter,
) {

    fun getNotificationIntent(
        phoneNumberE164: String?,
        isGroup: Boolean,
        groupId: Long,
        localVideoDestinationPath: String,
        conversationItemId: Long,
    ): Intent = runBlocking {
        // isGroup outranks a present number, so every group download reaches the last branch, and
        // groupId is read only there.
        when {
            phoneNumberE164 != null && !isGroup -> {
                val contact = getOrInsertContact.getOrInsert(phoneNumberE164)
                conversationIntentProvider.getConversationIntent(
                    application,
                    contact,
                )
            }
            !isGroup -> {
                intentProvider.createIntent(Intent.ACTION_VIEW).apply {
                    setDataAndType(Uri.parse(localVideoDestinationPath), "video/*")
                }
            }
            else -> {
                val group = getGroupFromId.getGroup(groupId)
                val groupMemberEntities = getGroupMembers(groupId)
                val groupContactInfos = groupMemberEntities.map {
                    // Each member's display info is converted, and its address, name, avatar and
                    // native id are copied into a ContactAddress2 with 0 as the fourth value.
                    groupContactInfoConverter.fromDisplayInfo(it).let { info ->
                        ContactAddress2(info.addressE164, info.name, info.avatarUrl, 0, info.nativeId)
                    }
                }
                // The mapped members are handed over as a new ArrayList, whatever list type map
                // returned.
                conversationIntentProvider.getGroupConversationIntent(
                    application,
                    group,
                    members = ArrayList(groupContactInfos),
                )
            }
        }
    }
}
