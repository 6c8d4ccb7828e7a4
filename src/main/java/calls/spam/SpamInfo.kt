/*
 * Immutable value pairing a call id with its spam number.
 */
package calls.spam

data class SpamInfo(
    val callId: String,
    val spamNumber: String
)
