package registration

/**
 * Gives the Play Integrity verdict (token) for a registration or login; a failure comes back as an
 * "error:" string, not thrown.
 */
interface PlayIntegrityRepository {
    suspend fun getIntegrityVerdict(userCredential: String?): String
}
