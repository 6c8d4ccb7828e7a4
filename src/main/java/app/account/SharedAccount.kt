package app.account

/**
 * Represent a Shared Account
 */
data class SharedAccount(
    private val commonAccountFields: CommonAccountFields,
    val userIsOwner: Boolean
) : Account2 by commonAccountFields
