/*
 * Holds one incoming call's id, number and caller details; the other fields have defaults.
 */
package incoming

data class IncomingCallMetadata(
    val callId: String,
    val phoneNumberE164: String,
    val isSpam: Boolean = false,
    val contactName: String = "",
    val isSuggested: Boolean = false,
    val suggestedCallerType: SuggestedCallerType = SuggestedCallerType.NONE
)
