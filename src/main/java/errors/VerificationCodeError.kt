package errors

/**
 * The failure of a verification code request, carried as the throwable of its error result.
 */
class VerificationCodeError(val type: VerificationCodeErrorType) : Exception("Verification codes not fetched: $type")
