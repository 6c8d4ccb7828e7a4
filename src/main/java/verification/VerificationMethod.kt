package verification

/**
 * How a verification code is sent to the user: by message to the number, by message to the
 * secondary number, or by push.
 */
sealed class VerificationMethod {
    object Message : VerificationMethod()
    object SecondaryMessage : VerificationMethod()
    object Push : VerificationMethod()
}
