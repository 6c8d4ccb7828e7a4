package com.galvidex.textfree.call.util.helpers

import androidx.fragment.app.FragmentActivity
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest.InviteType
import javax.inject.Inject

/**
 * Helper class for message sending actions.
 */
class MessageSendingHelper @Inject constructor(private val dialogHelper: DialogHelper) {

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
