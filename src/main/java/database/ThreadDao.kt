package database

import wj.ThreadEntity

/**
 * Reads conversation threads.
 */
interface ThreadDao {
    /**
     * The thread with the given E.164 number, or null when there is none.
     */
    suspend fun getThread(phoneNumberE164: String): ThreadEntity?
}
