package app.metrics

import java.util.logging.Level

/**
 * Messages are lambdas so the text is built only if invoked.
 */
interface Logger2 {

    fun logException(throwable: Throwable)

    fun log(level: Level, message: () -> String)

    fun logWithException(level: Level, message: () -> String, throwable: Throwable)

    fun logMessage(message: () -> String)
}
