package errors

/**
 * Why fetching the unmasked verification codes failed, from the server's error code.
 */
enum class VerificationCodeErrorType {
    MISSING_PARAMETER,
    INVALID_PARAMETER,
    TOO_MANY_MESSAGES,
    FEATURE_DISABLED,
    GENERIC_ERROR
}
