/*
 * Read-only account properties, implemented by CommonAccountFields, to which each account data
 * class delegates.
 */
package app.account

/**
 * Represent an account
 */
interface Account2 {
    val id: String
    val isLimited: Boolean
    val assignedPhoneNumber: String
    val isSelected: Boolean
    val picture: String
    val label: String
    val a2PStatus: A2pStatus
}
