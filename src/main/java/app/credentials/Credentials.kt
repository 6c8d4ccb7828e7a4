package app.credentials

/**
 * What a sign-in provider hands over: the account's email and ID token, either of which may be
 * missing.
 */
data class Credentials(
    val email: String?,
    val idToken: String?
)
