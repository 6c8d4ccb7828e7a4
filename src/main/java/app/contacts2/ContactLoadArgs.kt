/*
 * Options for a contact load; only the load type has no default.
 */
package app.contacts2

data class ContactLoadArgs(
    val contactLoadType: ContactLoadType,
    val searchCriteria: String = "",
    val excludeGroups: Boolean = true,
    val excludeNonNative: Boolean = false,
    val groupByContacts: Boolean = true
)
