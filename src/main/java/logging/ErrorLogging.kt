package logging

/**
 * Logs this throwable at error level through [Logger2].
 */
fun Throwable.logError() = Logger2.e(this)
