package com.galvidex.textfree.call.util.dialog

import android.content.Context
import android.os.Bundle
import android.os.Message
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.resources.StringIds
import com.galvidex.base.ui.dialog.DialogHelper
import config.BuildConfig
import debug.Preconditions
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Controller for creating confirmation dialogs for the blocking and unblocking functions.
 */
@Singleton
class ContactBlockingDialogController @Inject constructor(private val context: Context, private val dialogHelper: DialogHelper) {

    /**
     * Shows a dialog to confirm the blocking of a contact.
     * @param activity Activity that will host the dialog.
     * @param addresses List of addresses to be blocked.
     * @param contactId Id of the contact that is being blocked/unblocked.
     */
    fun showBlockDialog(activity: FragmentActivity?, addresses: ArrayList<String>?, contactId: Long) {
        // The dialog is built only when both the activity and the address list are non-null;
        // otherwise this call does nothing.
        Preconditions.assertTrue(
            BuildConfig.DEBUG && activity != null && !activity.isFinishing,
            "Cannot show the block dialog when the activity in null or closing"
        )
        Preconditions.assertTrue(BuildConfig.DEBUG && addresses != null, "Contact address list for blocking is empty or null")

        if (activity != null && addresses != null) {
            dialogHelper.createAlertDialog()
                .setTitleResource(StringIds.block_contact_confirmation_title)
                .setMessageResource(StringIds.block_contact_confirmation_message)
                .setPositiveButton(StringIds.button_block)
                .setNegativeButton(StringIds.button_cancel)
                .setArguments(Bundle().apply {
                    // The keys "address_array" and "contact_id" and the tag "block_contact_dialog"
                    // must match whatever reads this dialog's arguments when a button is pressed.
                    putStringArrayList("address_array", addresses)
                    putLong("contact_id", contactId)
                })
                .setTag("block_contact_dialog")
                .showIn(activity.supportFragmentManager)
        }
    }

    fun showBlockingError(fragmentManager: FragmentManager, message: Message) {
        // A Boolean obj picks the message: true shows the blocking error, false the unblocking
        // one. Any other obj, including null, shows the generic no-network error.
        val msg = if (message.obj is Boolean) {
            context.getString(
                if (message.obj == true) StringIds.error_blocking_contact_without_internet
                else StringIds.error_unblocking_contact_without_internet
            )
        } else {
            context.getString(StringIds.error_no_network)
        }

        dialogHelper.createAlertDialog().setMessage(msg).showIn(fragmentManager)
    }

    companion object
}
