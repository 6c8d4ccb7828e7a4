/*
 * Picks one of three intents from the address and the group flag; both conversation branches look
 * data up through suspending use cases before building the intent, so createIntent must run in a
 * coroutine.
 */
package com.galvidex.textfree.call.notifications.mediadownload

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.conversation.domain.converters.GroupContactInfoConverter
import com.galvidex.textfree.call.group.domain.usecases.GetGroupFromId
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.utilities.providers.IntentProvider
import toothpick.InjectConstructor

/**
 * Builds the intent behind the media download notification: the conversation the item belongs to,
 * or, without a number or group, a viewer for the downloaded file itself.
 */
@InjectConstructor
class MediaDownloadNotificationIntentProvider(
    private val application: Application,
    private val conversationIntentProvider: ConversationIntentProvider,
    private val intentProvider: IntentProvider,
    private val getOrInsertContact: GetOrInsertContact,
    private val getGroupFromId: GetGroupFromId,
    private val getGroupMembers: GetGroupMembers,
    private val groupContactInfoConverter: GroupContactInfoConverter,
) {

    suspend fun createIntent(
        addressE164: String?,
        isGroup: Boolean,
        groupId: Long,
        localPath: String,
        conversationItemId: Long,
    ): Intent = when {
        // A group item takes the group branch even when it has an address; only a non-group item
        // with an address opens the one-to-one conversation.
        addressE164 != null && !isGroup -> {
            val contact = getOrInsertContact.getOrInsert(addressE164)
            conversationIntentProvider.getConversationIntent(application, contact)
        }
        // Reached only when addressE164 is null and the item is not a group item.
        !isGroup -> {
            val extension = MimeTypeMap.getFileExtensionFromUrl(localPath)
            // An unknown extension gives null, and the wildcard type lets any viewer offer to open
            // the file; for example a path ending in .jpg gives the extension jpg and the type
            // image/jpeg.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
            intentProvider.createIntent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(localPath), mimeType)
            }
        }
        else -> {
            val group = getGroupFromId.getGroup(groupId)
            // Each member's display info is converted and copied into a ContactAddress2, which is
            // then wrapped in an ArrayList for the intent.
            val groupContactInfos = getGroupMembers(groupId).map {
                groupContactInfoConverter.fromDisplayInfo(it).let { info ->
                    ContactAddress2(info.addressE164, info.name, info.avatarUrl, 0, info.nativeId)
                }
            }
            conversationIntentProvider.getGroupConversationIntent(
                application,
                group,
                members = ArrayList(groupContactInfos),
            )
        }
    }
}
