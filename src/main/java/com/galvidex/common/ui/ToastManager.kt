package com.galvidex.common.ui

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shows toasts with the application context, from any thread: the toast is posted to the main
 * thread.
 */
@Singleton
class ToastManager @Inject constructor(
    private val application: Application
) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(text: CharSequence, duration: Int) {
        mainHandler.post { Toast.makeText(application, text, duration).show() }
    }

    fun showToast(text: CharSequence) {
        show(text, Toast.LENGTH_SHORT)
    }
}
