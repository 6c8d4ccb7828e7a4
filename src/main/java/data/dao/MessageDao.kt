/*
 * Declares the data-access contract for ConversationItem rows: suspending counts, inserts,
 * upserts, status and path updates, and deletions addressed by pkid, backend id, thread id or
 * status.
 */
package data.dao

import android.database.Cursor
import app.messaging4.ConversationItem
import app.messaging4.InAppMessageState
import kotlinx.coroutines.flow.Flow
import bsm.MessageStatus

interface MessageDao {

    suspend fun count(): Int
    suspend fun deleteByStatus(status: MessageStatus)
    suspend fun countByThread(threadId: String): Int
    suspend fun getByPkid(pkid: Int): ConversationItem?
    suspend fun countByBackendId(backEndId: String): Int
    suspend fun deleteByPkid(pkid: Int): Int
    suspend fun deleteByBackendId(backEndId: String): Int
    suspend fun getPathsByBackendId(backEndId: String): List<String?>
    suspend fun insertAll(items: List<ConversationItem?>)
    suspend fun upsertAll(items: List<ConversationItem?>)
    suspend fun getStatus(pkid: Int): MessageStatus?
    suspend fun deleteByThreadId(threadId: String)
    suspend fun updatePath(pkid: Int, path: String?)
    suspend fun updateNativeMessage(backEndId: String, brazeNativeMessageModel: InAppMessageState?)
    suspend fun updateStatusByPkid(pkid: Int, status: MessageStatus)
    /**
     * Hands back a raw Cursor, which the caller then owns and must close once done reading.
     */
    suspend fun queryByBackendId(backEndId: String): Cursor?
    fun observeCount(): Flow<Int?>
    suspend fun countAll(): Int
}
