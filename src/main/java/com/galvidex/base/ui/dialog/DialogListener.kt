package com.galvidex.base.ui.dialog

import androidx.fragment.app.DialogFragment

/**
 * Listener for received when the dialog is dismissed or cancelled, and also for when a button
 * inside it is clicked.
 */
interface DialogListener : OnDismissListener, OnCancelListener {

    /**
     * Called when a dialog button which buttons are positive, negative and neutral is clicked.
     *
     * @param which is the one of [DialogInterface.BUTTON_POSITIVE]
     *              [DialogInterface.BUTTON_NEGATIVE]
     *              [DialogInterface.BUTTON_NEUTRAL]
     *
     * @param dialogFragment reference to the dialog on which the button was clicked.
     */
    fun onDialogButtonClick(which: Int, dialogFragment: DialogFragment)

    /**
     * Empty default, so implementers only need onDialogButtonClick and can override this to react
     * to a cancel.
     */
    override fun onCancel(dialogFragment: DialogFragment) {}

    /**
     * Empty default as well; override only when dismissal needs handling.
     */
    override fun onDismiss(dialogFragment: DialogFragment) {}
}
