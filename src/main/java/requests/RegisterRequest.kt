package requests

import attestation.AttestationResult

/**
 * What an account registration (message 1047) sends: the country code for the query string (null
 * for the device's), the new user's pin, the device's details, the credentials, and the
 * attestation that goes into the system properties. Fields left null are not sent.
 */
class RegisterRequest(
    val countryCode: String?,
    val pin: String,
    val installationId: String?,
    val udid: String?,
    val device: String?,
    val versionOS: String?,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val password: String? = null,
    val accountType: String? = null,
    val propertySource: AttestationResult? = null,
    val reCaptcha: String? = null,
    val clientId: String? = null,
    val marketingId: String? = null,
)
