package com.galvidex.textfree.call.util.helpers

import androidx.fragment.app.FragmentActivity
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest.InviteType
import com.galvidex.common.media.video.sending.CompressionStageManager
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import toothpick.Lazy

/**
 * Helper class for message sending actions.
 */
class MessageSendingHelper @Inject constructor(
    private val dialogHelper: DialogHelper,
    private val compressionStageManager: Lazy<CompressionStageManager>
) {

    /**
     * The compressed video files of a conversation item, high resolution first; blocks the
     * calling thread until the compression is done.
     */
    fun getVideoFiles(originalVideoPath: String, conversationItemId: Long): List<File> = runBlocking {
        compressionStageManager.get().getMediaUrlsFromVideos(originalVideoPath, conversationItemId).map { it.file }
    }


    /**
     * Invites a list of contacts while showing a progress dialog.
     */
    fun inviteContacts(fragmentActivity: FragmentActivity, contacts: List<String>?, action: InviteType?, inviteMsg: String?, fromNumber: String?) {

        // The progress dialog is shown before the request is sent, and nothing here dismisses it.
        // The tag identifies it in the fragment manager.
        val dialog = dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS).setTag(TAG_INVITE_LOADING_DIALOG)
        dialog.showIn(fragmentActivity.supportFragmentManager)

        val inviteRequests = ContactInviteRequest(contacts, action, inviteMsg, fromNumber)
        inviteRequests.send()
    }

    companion object {
        private const val TAG_INVITE_LOADING_DIALOG = "tag_invite_loading_dialog"
    }
}
