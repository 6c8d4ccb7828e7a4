package com.galvidex.common.communication.domain.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galvidex.base.util.OperationResult
import com.galvidex.common.communication.domain.usecases.helper.SyncCommunicationThreadStatus
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import toothpick.ktp.KTP

/**
 * Tells the server that a conversation thread was read or deleted. The input data carries the
 * thread id, its recipients (comma separated), the server creation time of its latest
 * communication and the [ThreadUpdateType] value.
 */
internal class SyncCommunicationThreadStatusWorker(
    appContext: Context,
    private val workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    @Inject lateinit var syncCommunicationThreadStatus: SyncCommunicationThreadStatus

    override fun doWork(): Result {
        KTP.openScope(applicationContext).inject(this)
        val input = workerParams.inputData
        val updateType = ThreadUpdateType.fromValue(input.getInt("updateType", -1)) ?: return Result.failure()
        val recipients = input.getString("recipients") ?: return Result.failure()
        // Worker.doWork already runs on a background thread, so blocking here bridges the
        // suspending call.
        val result = runBlocking {
            syncCommunicationThreadStatus.sendRequest(
                threadId = input.getLong("threadId", 0L),
                recipients = recipients,
                lastCommunicationServerCreationTime = input.getString("lastCommunicationTimeCreated").orEmpty(),
                updateTypeType = updateType.updateType
            )
        }
        return if (result is OperationResult.Success) Result.success() else Result.failure()
    }

    /**
     * The value travels in the work's input data.
     */
    enum class ThreadUpdateType(val value: Int, val updateType: SyncCommunicationThreadStatus.UpdateType) {
        READ(0, SyncCommunicationThreadStatus.UpdateType.READ),
        DELETE(1, SyncCommunicationThreadStatus.UpdateType.DELETE);

        companion object {
            fun fromValue(value: Int): ThreadUpdateType? = values().firstOrNull { it.value == value }
        }
    }
}
