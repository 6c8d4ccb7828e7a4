package com.galvidex.utilities.keyboard

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import javax.inject.Inject

/**
 * Shows and hides the soft keyboard for the focused view of an activity.
 */
class KeyboardUtils @Inject constructor() {

    /**
     * Hides the keyboard from the focused view, or from the window's decor view when nothing has
     * focus. A null activity does nothing.
     */
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        hideKeyboard(view)
    }

    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Same as [hideKeyboard].
     */
    fun hide(activity: Activity?) = hideKeyboard(activity)

    /**
     * Shows the keyboard for the focused view. Nothing happens when no view has focus.
     */
    fun showKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        showKeyboard(view)
    }

    fun showKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
