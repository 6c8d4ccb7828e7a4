/*
 * Flat account value whose seven fields are all required and non-null, with no defaults.
 */
package app.broadcast

data class CommonAccountFieldsEntity(
    val accountId: String,

    val isLimited: Boolean,

    val assignedPhoneNumber: String,

    val isSelected: Boolean,

    val picture: String,

    val label: String,

    val a2pStatus: String
)
