package attestation

/**
 * Attests the device for a registration; a failure comes back as a FAILURE result, not thrown.
 */
interface AttestationClient {
    suspend fun getAttestation(userCredential: String): AttestationResult
}
