/*
 * Downloads media for a conversation or BSM item in a WorkManager job and shows download progress
 * as a foreground notification. doWork injects its dependencies and reads the job input. It skips
 * items that have no path, have a negative id or already have their media. It then picks the item
 * state store from the isBSM flag. The download use case reports progress through a callback that
 * refreshes the foreground notification.
 */
package com.galvidex.common.communication.domain.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.galvidex.base.util.OperationResult
import com.galvidex.common.communication.domain.usecases.DownloadMediaForItem
import com.galvidex.common.communication.domain.util.BSMDownloadingMediaRepository
import com.galvidex.common.communication.domain.util.ConversationItemDownloadingMediaRepository
import com.galvidex.common.media.MediaDownloadNotificationProvider
import com.galvidex.textfree.call.util.LocalMediaChecker
import item.ItemStateStore
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import app.conversation2.MessageState
import app.notification.NotificationType
import toothpick.ktp.KTP

internal class DownloadMediaForItemWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Filled by the Toothpick scope in doWork; reading any of these lateinit members before that
     * injection throws because they are unset.
     */
    @Inject
    lateinit var downloadMediaForItem: DownloadMediaForItem
    @Inject
    lateinit var localMediaChecker: LocalMediaChecker
    @Inject
    lateinit var notificationProvider: MediaDownloadNotificationProvider

    /**
     * False when the path is null or empty, or when the id is negative (doWork passes -1 when the
     * key is absent). Also false when the checker reports the media already present for the isBSM
     * flag read from the input.
     */
    private suspend fun canWorkBeProcessed(localPath: String?, itemId: Long) =
        !(localPath.isNullOrEmpty()
                || itemId < 0
                || localMediaChecker.isMediaAlreadyDownloaded(inputData.getBoolean("isBSM", false), itemId))

    /**
     * Create [ForegroundInfo] for the download media item worker.
     *
     * The notification is built synchronously with runBlocking.
     */
    private fun createForegroundInfo(
        addressE164: String?,
        groupId: Long,
        mediaUrl: String,
        itemId: Long,
        progress: Int
    ): ForegroundInfo {
        val updateNotification = runBlocking {
            notificationProvider.createNotification(
                applicationContext, addressE164, groupId, mediaUrl, itemId, progress
            )
        }

        return ForegroundInfo(NotificationType.MEDIA_DOWNLOADING_NOTIFICATION.id, updateNotification)
    }

    override suspend fun doWork(): Result {
        // Injection must come first, since canWorkBeProcessed already uses localMediaChecker.
        val scope = KTP.openScope(applicationContext)
            .apply { inject(this@DownloadMediaForItemWorker) }
        val addressE164 = inputData.getString("addressE164")
        val groupId = inputData.getLong("groupId", -1L)
        val localPath = inputData.getString("localPath")
        val conversationItemId = inputData.getLong("conversationItemId", -1L)
        val isBSM = inputData.getBoolean("isBSM", false)

        // Skipped items count as success, so WorkManager does not retry them.
        if (!canWorkBeProcessed(localPath, conversationItemId)) {
            return Result.success()
        }

        val itemStateStore: ItemStateStore = if (isBSM) {
            scope.getInstance(BSMDownloadingMediaRepository::class.java)
        } else {
            scope.getInstance(ConversationItemDownloadingMediaRepository::class.java)
        }
        // Saved before the download so the progress callback can put it back; READ is used when
        // the store has no state for the item.
        val originalState = itemStateStore.getItemState(conversationItemId) ?: MessageState.READ
        val result = downloadMediaForItem.invoke(
            mediaUrl = localPath ?: "",
            communicationItemId = conversationItemId,
            downloadingMediaRepository = itemStateStore,
            isBsm = isBSM
        ) { progress ->
            try {
                setForegroundAsync(
                    createForegroundInfo(addressE164, groupId, localPath ?: "", conversationItemId, progress)
                )
            } catch (e: IllegalStateException) {
                // Restore the pre-download state, then rethrow so the exception leaves the
                // progress callback.
                itemStateStore.setItemState(conversationItemId, originalState)
                throw e
            }
        }
        // Every non-Success result fails the job without a retry.
        return when (result) {
            is OperationResult.Success -> Result.success()
            else -> Result.failure()
        }
    }

    companion object
}
