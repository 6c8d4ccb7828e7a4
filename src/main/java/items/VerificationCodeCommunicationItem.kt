package items

/**
 * A verification code message as the server sends it unmasked: the message's server id and its
 * full text.
 */
data class VerificationCodeCommunicationItem(
    val id: String,
    val unmaskedBody: String
)
