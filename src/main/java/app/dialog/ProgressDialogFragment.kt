/*
 * Shows a platform ProgressDialog styled with ResStyle.ProgressDialogCustom, whose only content is
 * an optional message. create stores the message through buildBundle and keeps the cancelable flag
 * on the fragment. onCreateDialog reads the message back through resolveArguments.
 */
package app.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import app.resources2.ResStyle

/**
 * Simplified and internal way to instantiate, display and handle (button status) progress dialogs.
 */
internal class ProgressDialogFragment : BaseDialogFragment() {
    companion object {
        fun create(message: CharSequence?, cancelable: Boolean): BaseDialogFragment {
            val args = BaseDialogFragment.buildBundle(message = message)

            val fragment = ProgressDialogFragment()
            fragment.arguments = args
            fragment.isCancelable = cancelable
            return fragment
        }
    }

    /**
     * The suppression covers the deprecated ProgressDialog class.
     */
    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = resolveArguments(savedInstanceState)
        return if (args != null) {
            ProgressDialog(activity, ResStyle.ProgressDialogCustom).apply {
                // A blank message becomes null, so setMessage is skipped; for example, a message
                // of "  " gives a dialog with no message text.
                args.getCharSequence(KEY_MESSAGE)?.run {
                    if (isBlank()) {
                        null
                    } else {
                        this
                    }
                }?.run {
                    setMessage(this)
                }
                setCancelable(isCancelable)
            }
        } else {
            Dialog(requireContext(), theme)
        }
    }
}
