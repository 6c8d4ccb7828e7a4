/*
 * Suspending contract to count, fetch, insert and update BsmInfo records looked up by backend and
 * account id, plus a Flow of all records.
 */
package data.dao

import app.messaging4.BsmInfo
import kotlinx.coroutines.flow.Flow

interface ConversationInfoDao {

    suspend fun countInfos(): Int
    suspend fun getInfo(backendId: String, accountId: String): BsmInfo?
    suspend fun countForAccount(backendId: String, accountId: String): Int
    suspend fun insert(info: BsmInfo): Boolean
    suspend fun update(info: BsmInfo): Boolean
    suspend fun count(): Int
    fun observeAll(): Flow<List<BsmInfo>?>

}
