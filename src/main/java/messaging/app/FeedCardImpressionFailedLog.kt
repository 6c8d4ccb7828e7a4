/*
 * Lazy failure message for a feed card impression; a null id prints "null".
 */
package messaging.app

class FeedCardImpressionFailedLog(val cardId: String?) : () -> Any {
    override fun invoke(): Any = "Failed to log feed card impression. Card id: $cardId"
}
