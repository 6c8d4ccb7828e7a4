package accountinfo

/**
 * The kind of account being registered; value is what the server is sent.
 */
enum class AccountType(val value: String) {
    EMAIL("email")
}
