package ssoerrors

/**
 * Why an SSO account registration failed, from the server's error code.
 */
enum class SSORegisterErrorReason {
    MISSING_JSON_BODY_PARAMETER,
    INVALID_JSON_BODY_PARAMETER,
    MISSING_QUERY_PARAMETER,
    INVALID_QUERY_PARAMETER,
    ACCOUNT_NOT_CREATED,
    RECAPTCHA_NEEDED,
    INVALID_SSO_TOKEN,
    NO_EMAIL_ADDRESS,
    SSO_ACCOUNT_ALREADY_EXISTS,
    GENERIC_ERROR
}
