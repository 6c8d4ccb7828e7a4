package attestation

/**
 * Whether a device attestation was obtained; value is how it is reported to the server.
 */
enum class AttestationStatus(val value: String) {
    SUCCESS("success"),
    FAILURE("failure")
}
