/*
 * Keeps in-app message state on a locally stored message row found by backend id. An existing row
 * gets its metadata replaced and a request sent; when no row matches, a new row holding the same
 * metadata is inserted.
 */
package com.galvidex.textfree.call.db.bsm

import app.broadcast.BSMMessageEntity as MessageEntity
import app.messaging4.InAppMessageState
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.db.main.daos.MessageDao
import com.galvidex.common.messaging.RequestService
import app.threads.ConversationListener
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BSMMessageDaoGateway @Inject constructor(
    private val bsmMessageEntityDao: MessageDao,
    private val requestService: RequestService,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : ConversationListener {

    override fun onInAppMessageStateChanged(backEndId: String, brazeNativeMessageModel: InAppMessageState) {
        // The callback returns at once; the read-then-write below runs later and the caller does
        // not wait for it.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            val message = bsmMessageEntityDao.getByBackendId(backEndId)
            message?.let {
                val copy = it.copy(brazeMetadata = brazeNativeMessageModel.toJson())
                bsmMessageEntityDao.update(copy)
                // Only the update path sends this request.
                requestService.sendMessage(3007)
            } ?: bsmMessageEntityDao.insertAll(listOf(MessageEntity(backEndId = backEndId, brazeMetadata = brazeNativeMessageModel.toJson())))
        }
    }
}
