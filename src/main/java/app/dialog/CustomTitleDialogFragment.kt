/*
 * Builds a Material alert dialog like AlertDialogFragment, but it puts the title into an inflated
 * layout passed to setCustomTitle, and it never sets an icon. create packs the style, title,
 * message and button texts into the arguments. onCreateDialog reads them back through
 * resolveArguments and adds only the parts that are present and not blank. Each button is wired to
 * the fragment, so clicks reach BaseDialogFragment.onClick. onStart gives the message view the
 * movement method from movementProvider.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StyleRes
import app.resources2.ResId
import app.resources2.ResLayout
import app.resources2.ResString
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Simplified and internal way to instantiate, display and handle (button status) alert dialogs with custom title view.
 */
internal open class CustomTitleDialogFragment : BaseDialogFragment() {
    companion object {
        fun create(
            @StyleRes theme: Int,
            message: CharSequence,
            title: CharSequence?,
            positiveButtonText: CharSequence?,
            negativeButtonText: CharSequence?,
            cancelable: Boolean
        ): BaseDialogFragment {
            val args = BaseDialogFragment.buildBundle(
                style = theme,
                title = title,
                positiveButtonText = positiveButtonText,
                negativeButtonText = negativeButtonText
            )
            // buildBundle was called without a message and wrote null under KEY_MESSAGE; this put
            // replaces that null.
            args.putCharSequence(KEY_MESSAGE, message)

            val fragment = CustomTitleDialogFragment()
            fragment.arguments = args
            // The cancelable flag is kept on the fragment; onCreateDialog copies it onto the
            // builder.
            fragment.isCancelable = cancelable
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreate(savedInstanceState)

        val args = resolveArguments(savedInstanceState)

        return if (args != null) {
            var builder = MaterialAlertDialogBuilder(requireActivity(), args.getInt(KEY_STYLE)).setCancelable(isCancelable)

            // When no text is stored, the positive button falls back to the ok string, so it is
            // always shown.
            val positiveBtn = args.getCharSequence(KEY_POSITIVE_BUTTON_TEXT) ?: getString(ResString.button_ok)

            builder = builder.setPositiveButton(positiveBtn, this)

            args.run {
                getCharSequence(KEY_MESSAGE)?.also {
                    if (it.isNotBlank()) {
                        builder.setMessage(it)
                    }
                }
                getCharSequence(KEY_NEGATIVE_BUTTON_TEXT)?.also { text ->
                    if (text.isNotBlank()) {
                        builder.setNegativeButton(text, this@CustomTitleDialogFragment)
                    }
                }
                // create never stores a neutral text. For fragments made by create this key is
                // absent, getCharSequence returns null, and no neutral button is added.
                getCharSequence(KEY_NEUTRAL_BUTTON_TEXT)?.also { text ->
                    if (text.isNotBlank()) {
                        builder.setNeutralButton(text, this@CustomTitleDialogFragment)
                    }
                }
                getCharSequence(KEY_TITLE)?.also {
                    if (it.isNotBlank()) {
                        // The title goes into an inflated custom view through setCustomTitle instead of
                        // setTitle. It is inflated without a parent.
                        val view = LayoutInflater.from(context).inflate(
                            ResLayout.custom_title_view_dialog,
                            null
                        )
                        // If the layout has no view with ResId.custom_title, the title text is
                        // dropped, but the inflated view is still used as the title.
                        view.findViewById<TextView>(ResId.custom_title)?.setText(it.toString())
                        builder.setCustomTitle(view)
                    }
                }
            }

            builder.create()
        } else {
            // When no bundle is found, a plain Dialog with the fragment's theme is returned.
            Dialog(requireContext(), theme)
        }
    }

    override fun onStart() {
        super.onStart()
        // If the dialog has no message view, nothing is set. If movementProvider is null, the
        // movement method is set to null.
        val textView: TextView? = dialog?.findViewById(android.R.id.message)

        textView?.movementMethod = movementProvider?.getMovementMethod()
    }
}
