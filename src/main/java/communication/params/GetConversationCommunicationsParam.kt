/*
 * Recipients for a conversation query; start time, direction and count may be null.
 */
package communication.params

data class GetConversationCommunicationsParam(
    val recipients: ArrayList<String>,
    val startTime: String? = null,
    val direction: Direction? = null,
    val count: Int? = null,
)
