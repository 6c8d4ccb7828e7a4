package changephonenumber

/**
 * Why the server could not tell whether the number may be changed.
 */
enum class ChangeNumberFailure {
    NO_INTERNET,
    NO_ASSIGN_PHONE_NUMBER,
    HAS_PORTED_NUMBER,
    COMPANY_MANAGED_ACCOUNT,
    UNKNOWN
}
