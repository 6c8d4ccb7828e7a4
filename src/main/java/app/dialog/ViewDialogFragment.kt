/*
 * Shows a Material dialog whose content is a View supplied by the caller, with at most one button.
 * setCustomView holds the view in memory. Only the style and the positive text go through
 * buildBundle, and onCreateDialog reads them back through resolveArguments.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.annotation.StyleRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Simplified and internal way to instantiate, display and handle (button status) alert dialogs with custom content view.
 */
internal open class ViewDialogFragment : BaseDialogFragment() {
    companion object {
        fun create(
            @StyleRes theme: Int,
            positiveButtonText: CharSequence?,
            cancelable: Boolean,
            view: View
        ): BaseDialogFragment {
            val args = BaseDialogFragment.buildBundle(
                style = theme,
                positiveButtonText = positiveButtonText
            )

            val fragment = ViewDialogFragment()
            fragment.arguments = args
            fragment.isCancelable = cancelable

            fragment.setCustomView(view)
            return fragment
        }
    }

    /**
     * This must be set through setCustomView before onCreateDialog runs; if it is not, reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View

    fun setCustomView(view: View): ViewDialogFragment {
        this.view = view
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreate(savedInstanceState)

        val args = resolveArguments(savedInstanceState)

        return if (args != null) {
            val builder = MaterialAlertDialogBuilder(requireActivity(), args.getInt(KEY_STYLE)).setCancelable(isCancelable)

            args.run {
                // Unlike AlertDialogFragment, there is no fallback text and no blank check here: a
                // null text means no button, but an empty text still adds one. Clicks reach
                // BaseDialogFragment.onClick.
                getCharSequence(KEY_POSITIVE_BUTTON_TEXT)?.also {buttonText ->
                    builder.setPositiveButton(buttonText, this@ViewDialogFragment)
                }
            }

            builder.setView(view)
            builder.create()
        } else {
            Dialog(requireContext(), theme)
        }
    }
}
