package app.tracing

import android.os.Build
import android.os.Trace

object AsyncTrace {
    /**
     * Begin and end pair by methodName and cookie, so both calls must pass the same values; with
     * enabled false both do nothing.
     */
    fun beginSection(enabled: Boolean, methodName: String, cookie: Int) {
        // Async trace sections are only available from API 29.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.beginAsyncSection(methodName, cookie)
        }
    }

    fun endSection(enabled: Boolean, methodName: String, cookie: Int) {
        // Async trace sections are only available from API 29.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(methodName, cookie)
        }
    }
}
