package logging

/**
 * Logs a debug message through [Logger2].
 */
fun logd(message: String?) = Logger2.d(message)
