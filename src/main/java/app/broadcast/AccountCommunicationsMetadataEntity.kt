/*
 * Per-account record of communication counters, string markers, error details and load flags. A
 * new instance starts with zero counts, null markers, allConversationsLoaded false and
 * isFirstGetCommunications true.
 */
package app.broadcast

data class AccountCommunicationsMetadataEntity(
    val accountId: String,
    val unreadCount: Int = 0,
    val communicationsSince: String? = null,
    val startupModeSince: String? = null,
    val latestCommunicationsBefore: String? = null,
    val latestCommunicationsDownloadedCount: Int = 0,
    val latestCommunicationsAttempt: Int = 0,
    val latestCommunicationsErrorDetails: String? = null,
    val allConversationsLoaded: Boolean = false,
    val isFirstGetCommunications: Boolean = true
)
