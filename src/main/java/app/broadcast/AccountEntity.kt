/*
 * Combines an account's required common fields with nullable shared and enterprise field sets.
 */
package app.broadcast

data class AccountEntity(
    val commonAccountFieldsEntity: CommonAccountFieldsEntity,
    val sharedAccountFieldsEntity: SharedAccountFieldsEntity?,
    val enterpriseAccountFieldsEntity: EnterpriseAccountFields?
)
