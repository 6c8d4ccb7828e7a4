/*
 * Builds a Material alert dialog from a bundle of texts, a style and an icon id. create packs
 * these values through BaseDialogFragment.buildBundle, adds the message and neutral text, and sets
 * the bundle as the fragment's arguments. onCreateDialog reads that bundle back through
 * resolveArguments, which prefers a copy saved in the instance state, and adds only the parts that
 * are present and not blank. Every button is wired to the fragment itself, so clicks reach
 * BaseDialogFragment.onClick. onStart then gives the message view the movement method from
 * movementProvider.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import app.resources2.ResString
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Simplified and internal way to instantiate, display and handle (button status) alert dialogs.
 */
open class AlertDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * The icon id is stored as given, so pass DEFAULT_ICON (-1) to show no icon; any other
         * value is handed to setIcon.
         */
        fun create(@StyleRes theme: Int,
                   message: CharSequence,
                   title: CharSequence?,
                   @DrawableRes iconId: Int,
                   positiveButtonText: CharSequence?,
                   negativeButtonText: CharSequence?,
                   neutralButtonText: CharSequence?,
                   cancelable: Boolean): BaseDialogFragment {
            val args = BaseDialogFragment.buildBundle(
                style = theme,
                title = title,
                iconId = iconId,
                positiveButtonText = positiveButtonText,
                negativeButtonText = negativeButtonText
            )
            // buildBundle was called without a message and wrote null under KEY_MESSAGE, so this
            // put replaces that null. buildBundle has no neutral parameter, so the neutral text is
            // added here as well.
            args.putCharSequence(KEY_MESSAGE, message)
            args.putCharSequence(KEY_NEUTRAL_BUTTON_TEXT, neutralButtonText)

            val fragment = AlertDialogFragment()
            fragment.arguments = args
            // The cancelable flag is kept on the fragment, not in the bundle; onCreateDialog
            // copies it onto the builder.
            fragment.isCancelable = cancelable
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreate(savedInstanceState)

        val args = resolveArguments(savedInstanceState)

        return if (args != null) {
            // The style resource stored under KEY_STYLE themes the builder; if the key were
            // missing, getInt would give 0.
            var builder = MaterialAlertDialogBuilder(requireActivity(), args.getInt(KEY_STYLE)).setCancelable(isCancelable)

            // A positive button is always added: when no text is stored, it falls back to the ok
            // string.
            val positiveBtn = args.getCharSequence(KEY_POSITIVE_BUTTON_TEXT) ?: getString(ResString.button_ok)

            val positiveListener = this

            builder = builder.setPositiveButton(positiveBtn, positiveListener)

            args.run {
                getCharSequence(KEY_MESSAGE)?.also {
                    if (it.isNotBlank()) {
                        builder.setMessage(it)
                    }
                }
                // DEFAULT_ICON (-1) means no icon, because buildBundle writes it when iconId is
                // null; only other values reach setIcon.
                getInt(KEY_ICON_ID, DEFAULT_ICON).also {
                    if (it != DEFAULT_ICON) {
                        builder.setIcon(it)
                    }
                }
                getCharSequence(KEY_NEGATIVE_BUTTON_TEXT)?.also { text ->
                    if (text.isNotBlank()) {
                        val negativeListener = this@AlertDialogFragment
                        builder.setNegativeButton(text, negativeListener)
                    }
                }
                getCharSequence(KEY_NEUTRAL_BUTTON_TEXT)?.also { text ->
                    if (text.isNotBlank()) {
                        val neutralListener = this@AlertDialogFragment
                        builder.setNeutralButton(text, neutralListener)
                    }
                }
                getCharSequence(KEY_TITLE)?.also {
                    if (it.isNotBlank()) {
                        builder.setTitle(it.toString())
                    }
                }
            }

            builder.create()
        } else {
            // When neither saved state nor arguments hold a bundle, a plain, empty Dialog with the
            // fragment's theme is returned.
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

/**
 * This is the bundle key for the neutral button text. It lives here because buildBundle has no
 * neutral parameter; CustomTitleDialogFragment reads the same key.
 */
internal const val KEY_NEUTRAL_BUTTON_TEXT = "neutralButtonText"
