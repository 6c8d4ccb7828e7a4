/*
 * Shows Snackbars and Toasts by launching each request as a coroutine on the injected dispatcher,
 * so callers do not post the UI work themselves. Toasts use the Application context, so they need
 * no Activity. Action Snackbars report their outcome through a BaseCallback, and
 * showSnackWithCallback converts a plain lambda into one through SnackCallbackAdapter.
 */
package com.galvidex.base.util

import android.app.Application
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import app.resources2.ResFont
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.RequestQualifier

/**
 * Wrapper for Snackbars and Toast-es.
 */
@Singleton
class Toaster @Inject constructor(
    private val application: Application,
    @RequestQualifier private val mainDispatcher: CoroutineDispatcher
) {

    /**
     * One scope lives as long as this singleton and is shared by every show call.
     */
    private val coroutineScope = CoroutineScope(mainDispatcher)

    fun showSnack(layout: View, message: String) {
        coroutineScope.launch {
            Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show()
        }
    }

    fun showSnackWithAction(layout: View, message: String, optionResId: Int, callback: BaseTransientBottomBar.BaseCallback<Snackbar>) {
        coroutineScope.launch {
            val snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG)
            // The click listener is empty, because the action's effect is handled in the dismiss
            // callback, where the event is DISMISS_EVENT_ACTION.
            snackbar.setAction(optionResId) {}
            snackbar.addCallback(callback)
            val actionButton = snackbar.view.findViewById<Button>(com.google.android.material.R.id.snackbar_action)!!
            // The action button is restyled with the app's semi-bold font before the Snackbar is
            // shown.
            actionButton.typeface = ResourcesCompat.getFont(actionButton.context, ResFont.aileron_semi_bold)
            snackbar.show()
        }
    }

    fun showSnackWithCallback(layout: View, message: String, optionResId: Int, callback: () -> Unit) {
        showSnackWithAction(layout, message, optionResId, SnackCallbackAdapter(callback))
    }

    fun showToastResource(textResId: Int, duration: Int = Toast.LENGTH_LONG) {
        coroutineScope.launch {
            Toast.makeText(application, textResId, duration).show()
        }
    }

    fun showToast(text: CharSequence, duration: Int = Toast.LENGTH_LONG) {
        coroutineScope.launch {
            Toast.makeText(application, text, duration).show()
        }
    }

    /**
     * Runs the lambda only when the Snackbar closed because its action was tapped. A timeout, a
     * swipe or a replacement dismissal runs nothing.
     */
    class SnackCallbackAdapter(private val callback: () -> Unit) : BaseTransientBottomBar.BaseCallback<Snackbar>() {

        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            super.onDismissed(transientBottomBar, event)
            if (event == DISMISS_EVENT_ACTION) {
                callback.invoke()
            }
        }
    }
}
