/*
 * Builds one progress listener per conversation item. The listener turns the cumulative byte
 * counts from the upload connector into byte deltas for ProgressHelper and always reports them as
 * MEDIA. Each listener keeps its own last byte count and last reported percentage, so it belongs
 * to a single upload. Calls are throttled by percentage, and only throttled calls reach
 * ProgressHelper.
 */
package com.galvidex.common.communication.domain.util

import com.galvidex.pingerrestrequest.request.connectors.ProgressListener
import item.ItemType
import javax.inject.Inject
import kotlin.math.abs
import logging.Logger2 as Logger

class VideoProgressUploadListenerProvider @Inject constructor(private val progressHelper: ProgressHelper) {
    fun createUploadListener(conversationItemId: Long): ProgressListener {
        return object: ProgressListener{

            /**
             * This advances only when a report is made, so each delta covers all bytes since the
             * previous report and not just since the previous callback.
             */
            private var lastUploadedBytes: Long = 0L
            private var lastReportedPercentage = 0

            override fun onProgress(
                uploadedBytes: Long,
                totalBytes: Long,
                isDone: Boolean
            ) {
                // A totalBytes of 0 throws ArithmeticException. 512 of 2048 bytes gives 25. A
                // final step under 5 points, such as 97 to 100, is reported when isDone is set.
                val currentReportedPercentage = (100 * uploadedBytes / totalBytes).toInt()

                // report only steps of at least 5 percent, and the final step
                if (
                    currentReportedPercentage != lastReportedPercentage &&
                    currentReportedPercentage <= 100 &&
                    (abs(currentReportedPercentage-lastReportedPercentage) >= 5 || isDone)
                ) {
                    Logger.debug("VIDEO SENDING UPLOAD - UPLOAD PROGRESS bytes: $uploadedBytes of $totalBytes")

                    // Example: reports at 512 and then 1024 of 2048 bytes pass deltas of 512 and
                    // 512, which ProgressHelper subtracts from the remaining bytes it recorded for
                    // the item.
                    progressHelper.updateUploadProgress(
                        conversationItemId,
                        uploadedBytes - lastUploadedBytes,
                        ItemType.MEDIA
                    )

                    lastUploadedBytes = uploadedBytes
                    lastReportedPercentage = currentReportedPercentage
                }
            }

        }
    }
    companion object
}
