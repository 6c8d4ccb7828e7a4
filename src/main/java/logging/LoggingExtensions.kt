package logging

/**
 * Logs this throwable as an error through [Logger2].
 */
fun Throwable.logException() = Logger2.logException(this)

/**
 * Logs an error message through [Logger2].
 */
fun logE(message: String?) = Logger2.e(message)

/**
 * Logs a warning message through [Logger2].
 */
fun logW(message: String?) = Logger2.w(message)
