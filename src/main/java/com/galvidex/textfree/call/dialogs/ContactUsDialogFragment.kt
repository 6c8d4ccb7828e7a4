/*
 * Builds an AlertDialog whose text is the support address read from resources. Each button press
 * is routed to whichever listener type was attached. Each factory sets only one of the two fields,
 * so a given dialog makes calls on only one interface.
 */
package com.galvidex.textfree.call.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.galvidex.base.ui.dialog.BaseDialogFragment
import com.galvidex.textfree.R

/**
 * Shows the support email address with buttons to write to it, copy it or close the dialog. The
 * host learns of each choice through [ContactUsDialogCallbacks] or [ContactUsListener].
 */
class ContactUsDialogFragment : BaseDialogFragment() {

    interface ContactUsDialogCallbacks {
        fun onSendEmailClicked(recipientsEmail: String)
        fun onCloseClicked()
        fun onCopyEmailClicked(destinationEmail: String)
    }

    interface ContactUsListener {
        fun onContactEmail(email: String)
        fun onCopyText(text: String)
        fun onDismissed()
    }

    /**
     * Set by newInstance and told of all three buttons.
     */
    private var callbacks: ContactUsDialogCallbacks? = null
    /**
     * Set by createInstance and told of send and copy, but not of close itself; it hears of every
     * dismissal instead.
     */
    private var listener: ContactUsListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val email = getString(R.string.support_email)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.reset_password_contact_us)
            .setMessage(email)
            .setPositiveButton(R.string.email_our_support_team) { _, _ ->
                callbacks?.onSendEmailClicked(email)
                listener?.onContactEmail(email)
            }
            .setNeutralButton(R.string.cta_text_copy) { _, _ ->
                callbacks?.onCopyEmailClicked(email)
                listener?.onCopyText(email)
            }
            .setNegativeButton(R.string.close) { _, _ ->
                callbacks?.onCloseClicked()
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every button press also dismisses the dialog, as do back and outside taps. A
        // ContactUsListener therefore also gets onDismissed after onContactEmail or onCopyText.
        listener?.onDismissed()
    }

    companion object {

        @JvmStatic
        fun newInstance(callbacks: ContactUsDialogCallbacks): ContactUsDialogFragment =
            ContactUsDialogFragment().apply { this.callbacks = callbacks }

        @JvmStatic
        fun createInstance(listener: ContactUsListener): ContactUsDialogFragment =
            ContactUsDialogFragment().apply { this.listener = listener }
    }
}
