/*
 * Carries a formatted number, optional vanity number and new-user flag.
 */
package params

data class PostPhoneNumberParam(val formattedPhoneNumber: String, val vanityPhoneNumber: String?, val isNewUser: Boolean)
