package com.galvidex.pingerrestrequest.broadcast.message.model

/**
 * Status of [BroadcastMessageObject].
 */
enum class MessageStatus(val value: String) {
  /**
   * Broadcast message was read by user.
   */
  READ("READ"),
  /**
   * Broadcast message was deleted by user.
   */
  DELETED("DELETED");

  companion object {
    /**
     * Matches the exact string, case-sensitive. A null or unknown value gives null.
     */
    fun fromValue(status: String?): MessageStatus? {
      return MessageStatus.values().firstOrNull { it.value == status }
    }
  }
}
