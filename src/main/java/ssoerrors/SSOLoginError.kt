package ssoerrors

/**
 * The failure of an SSO login request, carried as the throwable of its error result.
 */
class SSOLoginError(val reason: SSOLoginErrorReason) : Exception("SSO login failed: $reason")
