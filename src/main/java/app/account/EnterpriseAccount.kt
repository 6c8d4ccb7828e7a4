package app.account

/**
 * Represent an Enterprise Account
 */
data class EnterpriseAccount(private val commonAccountFields: CommonAccountFields) : Account2 by commonAccountFields
