/*
 * Holds per-account state for loading communications: unread count, cursors, attempt count, error
 * details and completion flags.
 */
package app.conversation2

/**
 * Every field has a default; only the var fields change in place, and the others need copy().
 */
data class AccountCommunicationsMetadata(
    val accountId: String = "",
    val unreadCount: Int = 0,
    var communicationsSince: String? = null,
    var startupModeSince: String? = null,
    val latestCommunicationsBefore: String? = null,
    val latestCommunicationsDownloadedCount: Int = 0,
    var latestCommunicationsAttempt: Int = 0,
    var latestCommunicationsErrorDetails: String? = null,
    var allConversationsLoaded: Boolean = false,
    val isFirstGetCommunications: Boolean = true,
)
