package attestation

/**
 * The service that attested the device.
 */
enum class AttestationVendor(val vendorName: String) {
    SAFETY_NET("safetynet")
}
