/*
 * Holds a labelled phone number and whether it is a favorite.
 */
package app.contact

data class PhoneNumberAddressViewState(
    val label: String,
    val phoneNumber: String,
    val isFavorite: Boolean,
)
