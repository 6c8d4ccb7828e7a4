/*
 * Lazy log message for a failed external id change; null prints "null".
 */
package messaging.app

class SetExternalIdFailedLog(val externalId: String?) : () -> Any {
    override fun invoke(): Any = "Failed to set external id to: $externalId"
}
