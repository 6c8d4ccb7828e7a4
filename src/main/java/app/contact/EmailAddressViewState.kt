/*
 * Holds a label and an email address string, compared by value.
 */
package app.contact

data class EmailAddressViewState(
    val label: String,
    val emailAddress: String,
)
