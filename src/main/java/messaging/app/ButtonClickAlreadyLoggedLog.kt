/*
 * Lazy log message: the text is built only when invoked.
 */
package messaging.app

object ButtonClickAlreadyLoggedLog : () -> Any {
    override fun invoke(): Any = "Button click already logged for this message. Ignoring."
}
