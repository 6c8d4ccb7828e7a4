/*
 * Confirms stopping a call or a voicemail. newInstance stores the message text and an in-progress
 * flag in the fragment arguments. A button press then dismisses the dialog and forwards a Message
 * holding the button and a code chosen by that flag.
 */
package com.galvidex.textfree.call.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Message
import com.galvidex.common.messaging.RequestService
import app.dialog.AlertDialogFragment
import app.dialog.BaseDialogFragment
import app.resources.StringIds

class StopCallDialog : AlertDialogFragment() {

    // Passes the pressed button on to the request service
    override fun onClick(dialog: DialogInterface, arg1: Int) {
       super.onClick(dialog, arg1)
        dismiss()
        val argIn = arguments
        // Without an arguments bundle the dialog still closes, but nothing is sent.
        if (argIn != null) {
            val outMessage = Message.obtain()
            outMessage.arg1 = arg1
            // Reads the flag written by newInstance, so both places must use the same key.
            if (argIn.getBoolean("is_call_in_progress"))
                outMessage.what = 4034
            else
                outMessage.what = 4035
            RequestService.getInstance().sendMessage(outMessage)
        }
    }

    companion object {
        fun newInstance(context: Context, title: CharSequence?, positiveButtonText: CharSequence, negativeButtonText: CharSequence, isCallInProgress : Boolean): BaseDialogFragment {
            val args = BaseDialogFragment.buildBundle(title = title, iconId = -1, positiveButtonText = positiveButtonText, negativeButtonText = negativeButtonText)
            // The same flag also picks the message text.
            args.putCharSequence("message", context.getString(if (isCallInProgress) StringIds.stop_current_call else StringIds.stop_current_voicemail))
            args.putBoolean("is_call_in_progress", isCallInProgress)
            val alfrag = StopCallDialog()

            alfrag.arguments = args

            return alfrag
        }
    }
}
