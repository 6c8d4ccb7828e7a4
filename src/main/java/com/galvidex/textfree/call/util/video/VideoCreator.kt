/*
 * Prepares a recorded video for sending at HD or low quality, and reports progress and analytics
 * along the way. Both compress methods first check that the input exists. They then read height,
 * width and MIME type through a fresh retriever and record them, with the file size, in a
 * VideoAnalyticsParams.Builder. Next they copy or compress into outputPath, while a per-call
 * listener forwards progress to the caller's ProgressCallback. Analytics are logged in a finally
 * block, so they go out whether the call succeeds, returns false or throws. The compressor's own
 * exception type is rethrown, and any other exception becomes a false result.
 */
package com.galvidex.textfree.call.util.video

import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.util.FileUtils
import com.galvidex.textfree.call.logging.JSONEventLogger
import com.galvidex.textfree.call.util.video.videocompression.PingerVideoCompressor
import com.galvidex.textfree.call.util.videocompression.exceptions.HDVideoCompressException
import com.galvidex.textfree.call.util.videocompression.exceptions.LowVideoCompressException
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.providers.FileProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max

@Singleton
class VideoCreator @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val fileHandler: FileHandler,
    private val fileProvider: FileProvider,
    private val jsonEventLogger: JSONEventLogger,
    private val metadataRetrieverProvider: MetadataRetrieverProvider,
    private val videoCompressor: PingerVideoCompressor,
    private val fileUtils: FileUtils
) {
    companion object {
        /**
         * 62,914,560 bytes (60 MiB), an inclusive limit used both to decide between copying and
         * compressing and to check the final HD output.
         */
        private const val MAX_VIDEO_SIZE: Long = 60L * 1024 * 1024
    }

    /**
     * This function compress the sent video encoded in HD and saves it on the sdcard. If video size is smaller then expected it is just copied.
     * [inputPath] - an encoded video path
     * [outputPath] - the place where the encoded video should be stored
     * [callback] - the progress callback
     */
    @Throws(HDVideoCompressException::class)
    fun compressHdVideo(
        inputPath: String,
        outputPath: String,
        conversationItemId: Long,
        callback: ProgressCallback
    ): Boolean {
        var isVideoOk: Boolean

        // A missing input returns false without logging any analytics.
        if (!fileHandler.fileExists(inputPath)) {
            isVideoOk = false
        } else {
            // The label "high" marks these analytics as the HD path; fields not reached before a
            // failure keep their Builder defaults.
            val analyticsParams = VideoAnalyticsParams.Builder("high")

            try {
                val retriever = metadataRetrieverProvider.create()
                val height: String?
                val width: String?
                val mimeType: String?
                try {
                    // The retriever is released in finally even if setDataSource or extraction
                    // throws; that exception then reaches the outer catch and becomes a false
                    // result.
                    retriever.setDataSource(inputPath)

                    height = retriever.extractMetadata(19)
                    width = retriever.extractMetadata(18)
                    mimeType = retriever.extractMetadata(12)
                } finally {
                    retriever.release()
                }

                // toInt throws NumberFormatException on a non-numeric value, which the general
                // catch turns into false; a null value stays null.
                val heightInt = height?.toInt()
                val widthInt = width?.toInt()
                analyticsParams.setMimeType(mimeType)
                analyticsParams.setSizeInBytes(fileUtils.getFileSize(inputPath))
                analyticsParams.setHeight(heightInt ?: -1)
                analyticsParams.setWidth(widthInt ?: -1)

                // Missing dimensions end the call with false; this return still runs the finally
                // logging but skips the output check at the end.
                if (widthInt == null || heightInt == null) {
                    return false
                } else {
                    // Copies only when the longer side is at most 1280 and the input is within
                    // MAX_VIDEO_SIZE. A 1280x720 clip of 40 MiB is copied, while a 1920x1080 clip,
                    // or a 1280x720 clip of 70 MiB, is compressed.
                    if (max(widthInt, heightInt) <= 1280 && isFileSizeWithin(inputPath, MAX_VIDEO_SIZE)) {
                        pingerLogger.logInfo("VIDEO SENDING ENCODE HD COPIED TO SDCARD")
                        //we already have encoded video which is 1280 and smaller to MAX_VIDEO_SIZE - just copy it to SDCARD
                        fileHandler.copyFileByPath(
                            inputPath,
                            outputPath
                        )
                    } else {
                        // Progress from the compressor arrives through HdCompressionListener,
                        // which adds conversationItemId before calling callback.
                        videoCompressor.compressHd(
                            inputPath,
                            outputPath,
                            HdCompressionListener(callback, conversationItemId)
                        )
                        pingerLogger.logInfo("VIDEO SENDING ENCODE HD FINISHED")
                    }
                }
            } catch (exception: HDVideoCompressException) {
                // This more specific clause must come before the general Exception clause, or the
                // compressor's exception would be swallowed into a false result.
                analyticsParams.setException(exception.message)
                throw exception
            } catch (exception: Exception) {
                // Any other failure, such as a bad dimension string or a copy error, is recorded
                // and reported as false.
                analyticsParams.setException(exception.message)
                return false
            } finally {
                // Runs on every exit from the try, including the early returns and the rethrow.
                jsonEventLogger.logVideoMetadata(analyticsParams.build())
            }
            // Reached only on the copy or compress path. The output must exist and also be within
            // MAX_VIDEO_SIZE, so a compressed result above 60 MiB yields false.
            isVideoOk = fileProvider.resolveFile(outputPath).exists() && isFileSizeWithin(outputPath, MAX_VIDEO_SIZE)
        }

        return isVideoOk
    }

    /**
     * This function compress the sent video encoded in HD and saves it on the sdcard.
     * [inputPath] - an encoded video path in HD
     * [outputPath] - the place where the compressed video should be stored
     * [callback] - the progress callback
     */
    @Throws(LowVideoCompressException::class)
    fun compressLowVideo(
        inputPath: String,
        outputPath: String,
        conversationItemId: Long,
        callback: ProgressCallback
    ): Boolean {
        var isSending: Boolean

        // As in compressHd, a missing input returns false with no analytics.
        if (!fileHandler.fileExists(inputPath)) {
            isSending = false
        } else {
            val analyticsParams = VideoAnalyticsParams.Builder("low")

            try {
                val retriever = metadataRetrieverProvider.create()
                val height: String?
                val width: String?
                val mimeType: String?
                try {
                    retriever.setDataSource(inputPath)

                    height = retriever.extractMetadata(19)
                    width = retriever.extractMetadata(18)
                    mimeType = retriever.extractMetadata(12)
                } finally {
                    retriever.release()
                }

                val heightInt = height?.toInt()
                val widthInt = width?.toInt()
                analyticsParams.setMimeType(mimeType)
                analyticsParams.setSizeInBytes(fileUtils.getFileSize(inputPath))
                analyticsParams.setHeight(heightInt ?: -1)
                analyticsParams.setWidth(widthInt ?: -1)

                if (widthInt == null || heightInt == null) {
                    isSending = false
                } else {
                    // Unlike compressHd, there is no size or resolution shortcut: every input with
                    // readable dimensions is compressed, and true is set once compressLow returns,
                    // without checking the output file.
                    videoCompressor.compressLow(
                        inputPath,
                        outputPath,
                        LowCompressionListener(callback, conversationItemId)
                    )
                    isSending = true
                }
            } catch (exception: LowVideoCompressException) {
                // Recorded, logged by the finally block, then rethrown to the caller.
                analyticsParams.setException(exception.message)
                throw exception
            } catch (exception: Exception) {
                analyticsParams.setException(exception.message)
                isSending = false
            } finally {
                jsonEventLogger.logVideoMetadata(analyticsParams.build())
            }
        }

        return isSending
    }

    /**
     * The comparison is inclusive, so a file exactly at threshold passes; a null path counts as
     * size 0 and always passes.
     */
    fun isFileSizeWithin(path: String?, threshold: Long): Boolean {
        val fileSize = if (path == null) 0L else fileUtils.getFileSize(path)
        return fileSize <= threshold
    }

    /**
     * units is the progress value the compressor listener receives, passed through unchanged.
     */
    interface ProgressCallback {
        fun onProgress(units: Int, conversationItemId: Long)
    }
}
