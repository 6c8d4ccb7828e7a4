/*
 * Display state for one conversation item, holding formatted timestamp and separator text,
 * visibility flags, unread, spam and error details, and the item's address.
 */
package app.conversation.model

data class ConversationItemUIModel(
    val needsTimeSeparator: Boolean,
    val timestampText: String,
    val timeSeparatorText: String,
    val isUnreadMessage: Boolean,
    val shouldShowTimestamp: Boolean,
    val timestampLong: Long,
    val conversationItemId: Long,
    val networkErrorMessage: String?,
    val error: Int?,
    val previousMessageOfSameType: Boolean,
    val hasSameDayPreviousItem: Boolean,
    val isSpamRisk: Boolean,
    val address: String
)
