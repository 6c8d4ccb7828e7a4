package app.metrics

import java.util.logging.Level

/**
 * Messages are lambdas so the text is built only if invoked. The lambda itself may be null.
 */
interface Logger2 {

    fun logException(throwable: Throwable)

    fun log(level: Level, message: (() -> String?)?)

    fun logWithException(level: Level, message: (() -> String?)?, throwable: Throwable)

    fun logMessage(message: (() -> String?)?)
}
