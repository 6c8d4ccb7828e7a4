/*
 * Holds the query values for fetching conversations, with value-based equality so two instances
 * with the same start time, count and direction compare equal and hash alike.
 */
package conversations2

import communication.params.Direction

class GetConversationsParam(
    val startTime: String = "now",
    val count: Int? = null,
    val direction: String = Direction.REVERSE.value
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetConversationsParam) return false

        if (startTime != other.startTime) return false
        if (count != other.count) return false
        if (direction != other.direction) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        // A null count hashes as 0; equals and hashCode use the same three fields, which keeps
        // equal objects hashing alike.
        result = 31 * result + (count?.hashCode() ?: 0)
        result = 31 * result + direction.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetConversationsParam(startTime=$startTime, count=$count, direction=$direction)"
    }
}
