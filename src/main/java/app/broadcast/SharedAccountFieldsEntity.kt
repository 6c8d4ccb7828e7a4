/*
 * Pairs a shared account id with whether the user is its owner.
 */
package app.broadcast

data class SharedAccountFieldsEntity(
    val sharedAccountId: String,
    val userIsOwner: Boolean
)
