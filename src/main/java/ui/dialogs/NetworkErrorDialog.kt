package ui.dialogs

import android.app.Dialog
import android.os.Bundle
import app.dialog.AlertDialogFragment
import com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory

class NetworkErrorDialog : AlertDialogFragment() {
    /**
     * DialogMessageWhat used to trigger new commands
     */
    var messageWhat: Int = 0
        /**
         * Only assigned from the dialog arguments, so it is restored along with the fragment.
         */
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing bundle or key yields 0, matching the default of create().
        messageWhat = resolveArguments(savedInstanceState)?.getInt("TRIGGER_MESSAGE_WHAT") ?: 0
        return super.onCreateDialog(savedInstanceState)
    }

    companion object {

        /**
         * Creates a new dialog instance showing the title and message of
         * [networkErrorDialogInformation].
         *
         * @param messageWhat Value kept by the dialog as [messageWhat]
         * @return [NetworkErrorDialog]
         */
        fun create(networkErrorDialogInformation: NetworkErrorAlertFactory.DialogInformation, messageWhat: Int = 0): NetworkErrorDialog {
            val args = Bundle()
            args.putCharSequence("title", networkErrorDialogInformation.title)
            args.putCharSequence("message", networkErrorDialogInformation.message)
            // This key must match the one read in onCreateDialog.
            args.putInt("TRIGGER_MESSAGE_WHAT", messageWhat)

            val fragment = NetworkErrorDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
