package contacts

/**
 * Looks numbers up in the device's native address book.
 */
interface NabContactRepository {
    /** Whether a native contact has this E.164 number. */
    suspend fun isContact(e164Address: String): Boolean

    /** Whether a starred native contact has this E.164 number. */
    suspend fun isStarredContact(e164Address: String): Boolean
}
