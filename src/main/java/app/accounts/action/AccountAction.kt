package app.accounts.action

/**
 * Keep each value unique, because fromValue returns the first entry that matches.
 */
enum class AccountAction(val value: Int) {
    DEACTIVATE_ACCOUNT(0),
    DELETE_ACCOUNT(1);

    companion object {
        // Unknown or missing values fall back to DEACTIVATE_ACCOUNT.
        fun fromValue(value: Int?): AccountAction {
            return AccountAction.values().firstOrNull { it.value == value } ?: DEACTIVATE_ACCOUNT
        }
    }
}
