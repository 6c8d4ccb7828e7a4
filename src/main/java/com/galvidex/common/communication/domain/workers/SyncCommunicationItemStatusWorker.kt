package com.galvidex.common.communication.domain.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galvidex.base.util.OperationResult
import com.galvidex.common.communication.domain.usecases.helper.SyncCommunicationItemStatus
import communications.ConversationItemDao
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import toothpick.ktp.KTP

/**
 * Tells the server that one communication was read or deleted. The input data carries the item
 * id (under "threadId"), the communication's server id and the [ItemUpdateType] value.
 */
internal class SyncCommunicationItemStatusWorker(
    appContext: Context,
    private val workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    @Inject lateinit var syncCommunicationItemStatus: SyncCommunicationItemStatus

    @Inject lateinit var conversationItemDao: ConversationItemDao

    override fun doWork(): Result {
        KTP.openScope(applicationContext).inject(this)
        val input = workerParams.inputData
        val updateType = ItemUpdateType.fromValue(input.getInt("updateType", -1)) ?: return Result.failure()
        val itemServerId = input.getString("itemServerId") ?: return Result.failure()
        // Worker.doWork already runs on a background thread, so blocking here bridges the
        // suspending calls.
        val result = runBlocking {
            // The item's own id, which UpdateCommunicationItemStatus sends under "threadId": an item
            // deleted locally is no longer found by its server id. Without one nothing is synced.
            val itemId = input.getLong("threadId", -1L).takeIf { it > 0 } ?: return@runBlocking null
            syncCommunicationItemStatus.sendRequest(
                itemId = itemId,
                itemServerId = itemServerId,
                syncType = updateType.syncType
            )
        }
        return if (result == null || result is OperationResult.Success) Result.success() else Result.failure()
    }

    /**
     * The value travels in the work's input data.
     */
    enum class ItemUpdateType(val value: Int, val syncType: SyncCommunicationItemStatus.SyncType) {
        READ(0, SyncCommunicationItemStatus.SyncType.READ),
        DELETE(1, SyncCommunicationItemStatus.SyncType.DELETE);

        companion object {
            fun fromValue(value: Int): ItemUpdateType? = values().firstOrNull { it.value == value }
        }
    }
}
