/*
 * Tracks upload progress per item and turns it into an overall percentage that only rises, sent
 * through RequestService as message 4038 carrying a MediaTransferProgress. initUploadProgress
 * records the total bytes of an item's files. updateUploadProgress subtracts each sent delta from
 * the remaining bytes and maps the file percentage into a band of the overall bar, 40 to 95 for
 * MEDIA and 0 to 95 otherwise. reportProcessing then sends 100. The in-memory map is guarded by
 * synchronizing on itself, while ProgressPreferences holds the highest percentage already sent,
 * which blocks repeats and backward steps. clearProgress resets both.
 */
package com.galvidex.common.communication.domain.util

import com.galvidex.common.messaging.MessageProvider
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.common.util.FileUtils
import com.galvidex.textfree.call.beans.MediaTransferProgress
import item.ItemType
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import logging.Logger2 as Logger
import toothpick.Lazy

@Singleton
class ProgressHelper @Inject constructor(
    private val progressPreferences: ProgressPreferences,
    private val fileUtils: FileUtils,
    private val requestService: Lazy<RequestService>,
    private val messageProvider: MessageProvider
) {

    /**
     * Maps item id to total and remaining bytes; entries are created only by initUploadProgress,
     * so an item that was never initialised gets no updates from updateUploadProgress.
     */
    private val progressMap = mutableMapOf<Long, UploadProgressInfo>()

    data class UploadProgressInfo(val totalSizeOfFile: Long, val sizeRemaining: Long)

    fun clearProgress(itemId: Long) {
        progressPreferences.clearUploadProgress(itemId)
        synchronized(progressMap) {
            progressMap.remove(itemId)
        }
    }

    /**
     * With min 95 and max 100, a percentage of 100 gives 95 + 100 * 5 / 100 = 100.
     */
    fun reportProcessing(itemId: Long, typeFile: ItemType) =
        setOverallProgress(100, ITEM_MESSAGE_PROGRESS_WEIGHT_UPLOAD, 100, itemId, typeFile)

    fun updateUploadProgress(itemId: Long, sizeSent: Long, fileType: ItemType) {
        // Zero or negative deltas are ignored.
        if(sizeSent > 0){
            var totalSize = 0L
            var sizeRemaining = 0L
            synchronized(progressMap) {
                val uploadProgressInfo = progressMap[itemId]
                totalSize = uploadProgressInfo?.totalSizeOfFile ?: 0L
                // Remaining bytes are clamped at zero, so deltas that add up to more than the
                // total cannot make the percentage exceed 100.
                sizeRemaining = max((uploadProgressInfo?.sizeRemaining ?: 0L) - sizeSent, 0L)

                if (uploadProgressInfo != null) {
                    progressMap[itemId] = uploadProgressInfo.copy(sizeRemaining = sizeRemaining)
                }
            }
            // A total of zero means the item has no entry, and nothing is reported.
            if(totalSize > 0){
                // Example: a total of 1000 and 250 remaining give 75; for MEDIA this maps to 40 +
                // 75 * 55 / 100 = 81 after integer division.
                val percentage = (((totalSize - sizeRemaining) * 100).toDouble() / totalSize).toInt()
                setOverallProgress(percentage, getUploadProgressMinPercentage(fileType), ITEM_MESSAGE_PROGRESS_WEIGHT_UPLOAD, itemId, fileType)
            }
        }
    }


    private fun getUploadProgressMinPercentage(fileType: ItemType): Int =
        if (fileType == ItemType.MEDIA) ITEM_MESSAGE_PROGRESS_WEIGHT_PREVIEW else 0


    /**
     * @param isBSM - if true, the progress message is for a BSM message
     */
    fun sendProgressMessage(
        message: Int,
        itemType: ItemType,
        itemId: Long,
        progress: Int,
        isBSM: Boolean = false
    ) {
        val myMessage = messageProvider.obtainMessage()
        myMessage.what = message
        myMessage.obj = MediaTransferProgress(itemId, progress, isBSM, itemType)
        requestService.get().sendMessage(myMessage)
    }


    fun setOverallProgress(
        percentage: Int,
        minOverallPercentage: Int,
        maxOverallPercentage: Int,
        itemId: Long,
        fileType: ItemType
    ) {
        // The upper bound must lie in 1..100; otherwise only an error is logged.
        if (maxOverallPercentage in 1..100) {
            // The lower bound is clamped to [0, max], so the range is never negative.
            val adjustedMin = minOverallPercentage.coerceIn(0, maxOverallPercentage)
            val range = maxOverallPercentage - adjustedMin
            val overallPercentage =
                adjustedMin + percentage.coerceIn(0, 100) * range / 100
            val savedProgress = progressPreferences.getUploadProgress(itemId)
            // A message is sent only when the new value is above the saved one, and the saved
            // value is updated after the send, so equal or lower values are dropped.
            if (savedProgress < overallPercentage) {
                // 4038: upload progress message for the item
                sendProgressMessage(
                    4038,
                    fileType,
                    itemId,
                    overallPercentage
                )
                progressPreferences.setUploadProgress(overallPercentage, itemId)
            }
        } else {
            Logger.error("setOverallUpdateProgressForConvItem overallPercentage was not within range $maxOverallPercentage")
        }
    }

    /**
     * File sizes are summed; a total of zero leaves no map entry, which turns later updates for
     * the item into no-ops.
     */
    fun initUploadProgress(itemId: Long, filePathList: List<File>) {
        val totalSize = filePathList.fold(0L) { acc, file ->
            acc + fileUtils.getFileSize(file.absolutePath)
        }
        if (totalSize > 0) {
            synchronized(progressMap) {
                progressMap[itemId] = UploadProgressInfo(totalSize, totalSize)
            }
        }
    }

    companion object {
        private const val ITEM_MESSAGE_PROGRESS_WEIGHT_PREVIEW = 40
        private const val ITEM_MESSAGE_PROGRESS_WEIGHT_UPLOAD = 95
    }
}
