/*
 * Singleton lazy log message for failed JSON construction of an in-app message.
 */
package messaging.app

object JsonConstructionFailedLog : () -> Any {
    override fun invoke(): Any = "Failed to construct json for in-app message"
}
