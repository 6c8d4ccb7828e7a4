/*
 * Lazy log message naming the subscriber class that could not be removed.
 */
package messaging.app

class RemoveSubscriberFailedLog(val subscriberClass: Class<*>) : () -> Any {
    override fun invoke(): Any = "Failed to remove ${subscriberClass.name} subscriber."
}
