package com.galvidex.textfree.call.util.providers

import android.os.Handler
import android.os.Looper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Provides handler associated with UI thread.
 */
@Singleton
class UiHandlerProvider @Inject constructor() {

    /**
     * Provides handler associated with the UI thread.
     */
    fun createMainHandler(): Handler {
        // Each call returns a new Handler; anything posted to it runs on the main thread whatever
        // thread posts it.
        return Handler(Looper.getMainLooper())
    }
}
