package inbox

import up.Thread

/**
 * Looks up conversation threads by phone number.
 */
interface ThreadRepository {
    /**
     * The thread with the given E.164 number, or null when there is none.
     */
    suspend fun get(phoneNumberE164: String): Thread?
}
