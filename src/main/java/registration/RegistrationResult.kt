package registration

/**
 * The outcome of submitting a registration to the server.
 */
sealed class RegistrationResult {

    /**
     * The account was created; token is the value sent with the request, kept as the user's pin.
     */
    data class RegistrationSuccess(
        val accountID: String,
        val userID: String?,
        val token: String
    ) : RegistrationResult()

    /**
     * The server refused the registration with this error code.
     */
    data class RegistrationError(
        val code: Int,
        val responseCode: Int,
        val reason: String
    ) : RegistrationResult()

    /**
     * Nothing was registered yet: a reCAPTCHA has to be passed first.
     */
    object RegistrationIdle : RegistrationResult()
}
