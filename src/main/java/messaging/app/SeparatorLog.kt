/*
 * Singleton lazy log message that returns a fixed line of asterisks as a divider.
 */
package messaging.app

object SeparatorLog : () -> Any {
    override fun invoke(): Any = "****************************************************"
}
