package app.broadcast

/**
 * Row of enterprise_account_fields: marks the account with this id as an enterprise account.
 */
data class EnterpriseAccountFields(
    val enterpriseAccountId: String
)
