/*
 * Singleton lazy log message saying a URI click action needs a non-null URI.
 */
package messaging.app

object NullUriRequiredLog : () -> Any {
    override fun invoke(): Any = "A non-null URI is required in order to set the button ClickAction to URI."
}
