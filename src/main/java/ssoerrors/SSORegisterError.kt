package ssoerrors

/**
 * The failure of an SSO registration request, carried as the throwable of its error result.
 */
class SSORegisterError(val reason: SSORegisterErrorReason) : Exception("SSO registration failed: $reason")
