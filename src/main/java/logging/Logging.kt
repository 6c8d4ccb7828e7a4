package logging

/**
 * Logs a message through [Logger2].
 */
fun log(message: String?) = Logger2.log(message)
