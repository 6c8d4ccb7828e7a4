package attestation

/**
 * The result of a device attestation: the signed statement on success, or what went wrong in info.
 */
data class AttestationResult(
    val status: AttestationStatus,
    val attestation: String? = null,
    val info: String? = null,
    val vendor: AttestationVendor = AttestationVendor.SAFETY_NET
)
