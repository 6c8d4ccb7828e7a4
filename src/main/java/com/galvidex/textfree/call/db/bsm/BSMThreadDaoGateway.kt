/*
 * Serves thread operations from a local thread table keyed by backend id. Lookups, read-marking
 * and upserts block the caller through runBlocking until the DAO work completes, while deletion
 * launches on the IO dispatcher and returns at once.
 */
package com.galvidex.textfree.call.db.bsm

import app.broadcast.BSMThreadEntity as ThreadEntity
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.db.main.daos.RecipientDao
import com.galvidex.common.messaging.RequestService
import app.threads.BackendService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import bsm.MessageStatus

class BSMThreadDaoGateway @Inject constructor(
    private val bsmThreadDao: RecipientDao,
    private val requestService: RequestService,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : BackendService {
    /**
     * Drops any null entries the DAO list may hold.
     */
    override fun getThreads(): List<ThreadEntity> = runBlocking { bsmThreadDao.getAll().filterNotNull() }

    override fun hasThread(backendId: String): Boolean {
        // Marks the thread read and resets its message count to 0, then returns true whatever the
        // DAO calls did.
        return runBlocking {
            bsmThreadDao.updateThreadStatus(backendId, MessageStatus.READ)
            bsmThreadDao.updateMessageCount(backendId, 0)
            return@runBlocking true
        }
    }

    @Throws(InterruptedException::class)
    override fun updateThread(backendId: String, name: String, pictureUrl: String): Boolean {
        return runBlocking {
            // With no matching row a new one is inserted, and success means the returned value is
            // at least 1.
            val threadEntity = bsmThreadDao.getByBackendId(backendId)
            threadEntity?.let {
                val copy = it.copy(
                    name = name,
                    pictureUrl = pictureUrl ?: "",
                )
                bsmThreadDao.delete(copy) >= 1
            } ?: (bsmThreadDao.insert(
                ThreadEntity(
                    backEndId = backendId,
                    name = name,
                    pictureUrl = pictureUrl ?: "",
                )
            ) >= 1.toLong())
        }
    }

    override fun deleteThread(threadId: String) {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            // The request goes out only when a row was removed, so an unknown id sends nothing.
            if (bsmThreadDao.deleteByBackendId(threadId) > 0) {
                requestService.sendMessage(3008)
            }
        }
    }
}
