package ssoerrors

/**
 * Why an SSO login failed, from the server's error code.
 */
enum class SSOLoginErrorReason {
    MISSING_PARAMETER,
    INVALID_PARAMETER,
    ACCOUNT_DOES_NOT_EXIST,
    INVALID_SSO_CREDENTIALS,
    GENERIC_ERROR
}
