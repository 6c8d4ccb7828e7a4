/*
 * Holds a user's time zone and language as plain strings.
 */
package app.auth3

data class UserLocationInfo(
    val timeZone: String,
    val lang: String
)
