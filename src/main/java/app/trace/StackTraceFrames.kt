package app.trace

/**
 * Adds a synthetic frame containing the simple class name of the provided instance
 * to the beginning of the throwable's stack trace.
 *
 * Returns the same throwable instance for chaining.
 */
fun <T : Throwable> addInstanceStackFrame(t: T, instance: Any): T {
    // Any exception leaves the trace unchanged, and the same throwable is still returned.
    try {
        val stackTrace = t.stackTrace
        val fakeFrame = StackTraceElement(
            instance::class.simpleName ?: "Unknown",
            "fakeMethod",
            "${instance::class.simpleName ?: "Unknown"}.java",
            1
        )
        // Shifts every original frame down one place; a 3-frame trace becomes 4, with the
        // synthetic frame first.
        val newStackTrace = Array(stackTrace.size + 1) {
            if (it == 0) fakeFrame else stackTrace[it - 1]
        }
        t.stackTrace = newStackTrace
    } catch (_: Exception) {
    }
    return t
}
