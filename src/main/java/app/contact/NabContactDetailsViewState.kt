/*
 * Immutable snapshot of one contact's details for display, compared by value.
 */
package app.contact

/**
 * Optional fields default to empty strings, empty lists or null; a null dialog means no
 * BlockNumberState is set.
 */
data class NabContactDetailsViewState(
    val firstName: String,
    val lastName: String,
    val fullName: String,
    val companyName: String = "",
    val jobTitle: String = "",
    val profilePicUrl: String? = null,
    val isBlocked: Boolean,
    val phoneNumbers: List<PhoneNumberAddressViewState> = listOf(),
    val emailAddresses: List<EmailAddressViewState> = listOf(),
    val dialog: BlockNumberState? = null,
)
