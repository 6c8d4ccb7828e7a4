package com.galvidex.textfree.call.ui

import android.app.Application
import android.widget.Toast
import com.galvidex.base.coroutines.MainDispatcherQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor

/**
 * Toast utility
 *
 * Use this class to show Toast notifications.
 */
@InjectConstructor
class ToastUtils(
    private val application: Application,
    @MainDispatcherQualifier private val mainDispatcher: CoroutineDispatcher,
) {

    /**
     * Create a Toast with [duration]
     */
    fun makeToast(text: CharSequence, duration: Int = Toast.LENGTH_LONG): Toast {
        // The application context keeps the toast from holding an Activity.
        return Toast.makeText(application, text, duration)
    }

    /**
     * Shows a [Toast] message for the provided [text] on the main thread.
     *
     * The display is dispatched to the main dispatcher via [withContext].
     */
    suspend fun showToast(text: CharSequence, duration: Int = Toast.LENGTH_LONG) {
        // Toast is created and shown on the main dispatcher, so callers may suspend from any
        // dispatcher.
        withContext(mainDispatcher) {
            makeToast(text, duration).show()
        }
    }

    /**
     * Create a Toast with [Toast.LENGTH_LONG]
     */
    fun makeToast(text: CharSequence): Toast {
        // Kotlin calls with one argument resolve here rather than to the defaulted overload; both
        // give LENGTH_LONG.
        return makeToast(text, Toast.LENGTH_LONG)
    }
}
