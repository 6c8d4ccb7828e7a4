package com.galvidex.textfree.call.inbox.util

/**
 * A brand message that was shown in the inbox and whose impression is still to be reported.
 */
data class PendingInboxItem(
    val threadId: String,
    val messageId: String,
    val brazeMetadata: String?,
)
