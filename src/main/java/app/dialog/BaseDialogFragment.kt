/*
 * Shares argument handling and the dispatch of button, cancel and dismiss events among the dialog
 * fragments of this package. Subclasses register the fragment as the click listener of each
 * button, so onClick receives every press. It passes each press along two routes: to every
 * DialogListener collected in onAttach, but only when the fragment has a non-blank tag, and to the
 * single ButtonListener set by setButtonListener. Cancellation and dismissal follow the same two
 * routes. buildBundle builds the arguments, onSaveInstanceState copies them into the saved state,
 * and resolveArguments reads them back, preferring that saved copy.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.resources2.ResStyle
import com.galvidex.base.ui.dialog.DialogCallbacks
import com.galvidex.base.ui.dialog.DialogListener
import com.galvidex.base.ui.dialog.OnButtonClickListener
import com.galvidex.base.ui.dialog.OnCancelListener
import com.galvidex.base.ui.dialog.OnDismissListener

/**
 * Common functionality for dialog fragments.
 */
abstract class BaseDialogFragment : com.galvidex.base.ui.dialog.BaseDialogFragment(),
    DialogInterface.OnClickListener {

    /**
     * Callbacks for the dialog's buttons, dismissal and cancellation.
     */
    interface ButtonListener : OnDismissListener, OnCancelListener {
        fun onPositiveClick(dialog: DialogInterface)
        fun onNeutralClick(dialog: DialogInterface)
        fun onNegativeClick(dialog: DialogInterface)
    }

    /**
     * This list is filled in onAttach and emptied in onDetach. Other code can also add to it, but
     * onDetach drops those entries too.
     */
    val listeners = mutableListOf<DialogListener>()

    /**
     * [DialogInterface.OnClickListener] implementation that passes the click to [DialogListener]
     * and then to a[ButtonListener].
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The DialogListener route runs first and only for fragments with a non-blank tag. The
        // ButtonListener below is called whatever the tag is.
        if (tag.isNullOrBlank().not()) {
            listeners.forEach {
                it.onDialogButtonClick(which = which, dialogFragment = this@BaseDialogFragment)
            }
        }
        // which is DialogInterface.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) or BUTTON_NEUTRAL
        // (-3). Any other value reaches only the DialogListeners.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                listener?.onPositiveClick(dialog)
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                listener?.onNegativeClick(dialog)
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                listener?.onNeutralClick(dialog)
            }
        }
    }

    /**
     * This field is set only through setButtonListener, and a later call replaces all earlier
     * handlers. While it is null, events reach only the tagged DialogListener route.
     */
    private var listener: ButtonListener? = null

    /**
     * Supplies the movement method that subclasses apply to their message TextView in onStart.
     */
    var movementProvider: DialogCallbacks? = null

    /**
     * [DialogListener] listeners see button clicks, cancellation and dismissal of tagged dialogs.
     * The attached activity and the fragments of its fragment manager are registered if they implement [DialogListener].
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DialogListener) {
            listeners.add(context)
        }
        // Only the fragments in the activity's fragment manager at attach time are collected;
        // fragments added later are not.
        if (context is FragmentActivity) {
            // Each fragment of the manager is registered only if it implements DialogListener.
            context.supportFragmentManager.fragments.forEach {
                if (it is DialogListener) {
                    listeners.add(it)
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the list here stops a detached dialog from calling old listeners, and it lets
        // the next onAttach rebuild the list without duplicates.
        listeners.clear()
    }

    /**
     * Pass-through to [ButtonListener] iff set.
     */
    override fun onCancel(dialog: DialogInterface) {
        // Both routes run after the superclass handling. The ButtonListener receives this fragment
        // rather than the DialogInterface.
        super.onCancel(dialog)
        if (tag.isNullOrBlank().not()) {
            listeners.forEach {
                it.onCancel(dialogFragment = this)
            }
        }
        listener?.run {
            onCancel(this@BaseDialogFragment)
        }
    }

    /**
     * Pass-through to [ButtonListener] iff set.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // On Android, cancelling a dialog also dismisses it, so a listener on both routes sees
        // onCancel and then onDismiss for one cancel.
        super.onDismiss(dialog)
        if (tag.isNullOrBlank().not()) {
            listeners.forEach {
                it.onDismiss(dialogFragment = this)
            }
        }
        listener?.run {
            onDismiss(this@BaseDialogFragment)
        }
    }

    /**
     * Returns the bundle saved by onSaveInstanceState when the fragment is being restored, or else
     * its arguments. It returns null only if neither exists, and then the subclasses build a
     * plain, empty Dialog.
     */
    fun resolveArguments(savedInstanceState: Bundle?): Bundle? {
        var args = savedInstanceState?.getBundle(KEY_SAVED_ARGUMENTS)
        if (args == null) {
            args = arguments
        }
        return args
    }

    fun setButtonListener(positive: OnButtonClickListener?,
                          neutral: OnButtonClickListener?,
                          negative: OnButtonClickListener?,
                          onDismiss: OnDismissListener?,
                          onCancel: OnCancelListener?) {
        // Wraps the five nullable handlers into one ButtonListener, so onClick, onCancel and
        // onDismiss each make a single call. A null handler turns its event into a no-op.
        listener = ListenerAdapter(positive, neutral, negative, onDismiss, onCancel)
    }

    /**
     * Some bundle building logic convenience.
     */
    companion object ArgsBuilder {
        /**
         * Convenience function to abstract & hide the bundle constants detail lower in code.
         */
        fun buildBundle(
            @StyleRes style: Int = ResStyle.AlertDialogCustom,
            title: CharSequence? = null,
            message: CharSequence? = null,
            @DrawableRes iconId: Int? = null,
            positiveButtonText: CharSequence? = null,
            negativeButtonText: CharSequence? = null
        ): Bundle {
            // Every key is written, including null texts. A null iconId is stored as DEFAULT_ICON
            // (-1), so readers can tell no icon apart from a real resource id. The style defaults
            // to ResStyle.AlertDialogCustom.
            val args = Bundle()
            args.putInt(KEY_STYLE, style)
            args.putCharSequence(KEY_TITLE, title)
            args.putCharSequence(KEY_MESSAGE, message)
            args.putInt(KEY_ICON_ID, iconId ?: DEFAULT_ICON)
            args.putCharSequence(KEY_POSITIVE_BUTTON_TEXT, positiveButtonText)
            args.putCharSequence(KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText)
            return args
        }
    }

    /**
     * Internal helper that unifies all handlers into a single implementation of [ButtonListener].
     */
    private class ListenerAdapter(private val positive: OnButtonClickListener?,
                                  private val neutral: OnButtonClickListener?,
                                  private val negative: OnButtonClickListener?,
                                  private val dismissListener: OnDismissListener?,
                                  private val cancelListener: OnCancelListener?
    ) : ButtonListener {
        /**
         * Each method calls its handler only if that handler was given, and does nothing
         * otherwise.
         */
        override fun onPositiveClick(dialog: DialogInterface) {
            positive?.run {
                onClick(dialog)
            }
        }

        override fun onNeutralClick(dialog: DialogInterface) {
            neutral?.run {
                onClick(dialog)
            }
        }

        override fun onNegativeClick(dialog: DialogInterface) {
            negative?.run {
                onClick(dialog)
            }
        }

        /**
         * The cancel and dismiss handlers receive the fragment, just as the DialogListener route
         * does.
         */
        override fun onCancel(dialogFragment: DialogFragment) {
            cancelListener?.run {
                onCancel(dialogFragment)
            }
        }

        override fun onDismiss(dialogFragment: DialogFragment) {
            dismissListener?.run {
                onDismiss(dialogFragment)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The arguments are stored under KEY_SAVED_ARGUMENTS so that resolveArguments finds them
        // in savedInstanceState after the fragment is recreated.
        outState.putBundle(KEY_SAVED_ARGUMENTS, arguments)
    }
}

/**
 * These bundle keys are shared by buildBundle and the subclasses' onCreateDialog. Changing a value
 * means bundles saved under the old key are no longer read.
 */
internal const val KEY_TITLE = "title"

internal const val KEY_MESSAGE = "message"

internal const val KEY_STYLE = "style"

internal const val KEY_ICON_ID = "iconId"

internal const val KEY_POSITIVE_BUTTON_TEXT = "positiveButtonText"

internal const val KEY_NEGATIVE_BUTTON_TEXT = "negativeButtonText"

internal const val KEY_SAVED_ARGUMENTS = "savedArguments"

/**
 * buildBundle stores this value for a null iconId, and AlertDialogFragment skips setIcon when it
 * sees it.
 */
internal const val DEFAULT_ICON = -1
