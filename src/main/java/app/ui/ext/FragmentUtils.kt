/*
 * Fragment helpers for resolving messages, watching the soft keyboard through layout changes,
 * registering back handlers and leaving the screen. The keyboard listener returned by
 * addKeyboardListener must be kept by the caller and passed to removeKeyboardListener later.
 */
package app.ui.ext

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.galvidex.base.util.StringMessage
import androidx.navigation.fragment.findNavController

fun Fragment.resolveString(stringMessage: StringMessage): String {
    return requireContext().resolveString(stringMessage)
}

/**
 * Returns null, and registers nothing, when the fragment has no view yet. The listener reports the
 * keyboard state on every global layout pass.
 */
fun Fragment.addKeyboardListener(onKeyboardStateChanged: (Boolean) -> Unit): ViewTreeObserver.OnGlobalLayoutListener? {
    return view?.let { fragmentView ->
        ViewTreeObserver.OnGlobalLayoutListener {
            notifyKeyboardState(fragmentView, onKeyboardStateChanged)
        }.also {
            fragmentView.viewTreeObserver?.addOnGlobalLayoutListener(it)
        }
    }
}

/**
 * The callback is bound to viewLifecycleOwner, which requires a created view, and it is dropped
 * when that view is destroyed. With disableAfterCall, the first press runs call and then disables
 * the callback, so later presses fall through to other handlers.
 */
fun Fragment.addBackCallback(disableAfterCall: Boolean = false, call: () -> Unit): Unit? {
    return activity?.onBackPressedDispatcher?.run {
        val onBackPressedCall = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isEnabled) call()
                if (disableAfterCall) isEnabled = false
            }
        }
        addCallback(
            owner = this@addBackCallback.viewLifecycleOwner,
            onBackPressedCallback = onBackPressedCall
        )
    }
}

fun Fragment.finishHostActivity() {
    try {
        // Pops the navigation back stack first. The activity is finished only when nothing was
        // popped, or when no NavController can be found and an IllegalStateException is thrown.
        if (!findNavController().popBackStack()) activity?.finish()
    } catch (ignored: IllegalStateException) {
        activity?.finish()
    }
}

private fun notifyKeyboardState(view: View, onKeyboardStateChanged: (Boolean) -> Unit) {
    val r = Rect()

    view.getWindowVisibleDisplayFrame(r)
    val rootHeight = view.rootView.height
    // For example, with a root height of 2000 and a visible bottom of 1400, heightDiff is 600,
    // which is more than 300, so the keyboard counts as shown.
    val heightDiff = rootHeight - r.bottom

    // The keyboard counts as shown when it hides more than 15% of the root view
    onKeyboardStateChanged(heightDiff > rootHeight * 0.15)
}

fun Fragment.removeKeyboardListener(listener: ViewTreeObserver.OnGlobalLayoutListener?): Unit? {
    // Returns null when the listener is null or the fragment has no view.
    return listener?.let { view?.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
}
