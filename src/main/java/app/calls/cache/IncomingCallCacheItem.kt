/*
 * Holds one incoming call's number and caller flags; only callId and the number are required.
 */
package app.calls.cache

data class IncomingCallCacheItem(
    val callId: String,
    val phoneNumberE164: String,
    val isSpam: Boolean = false,
    val contactName: String = "",
    val isSuggested: Boolean = false,
    val suggestedCallerType: String = ""
)
