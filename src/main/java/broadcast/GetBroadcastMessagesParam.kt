/*
 * Carries one optional string, lastSinceTime, which defaults to null.
 */
package broadcast

data class GetBroadcastMessagesParam(

    val lastSinceTime: String? = null
)
