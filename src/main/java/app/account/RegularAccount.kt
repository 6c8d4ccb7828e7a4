package app.account

/**
 * Represent a Regular Account
 */
data class RegularAccount(private val commonAccountFields: CommonAccountFields) : Account2 by commonAccountFields
