/*
 * Prepares videos for sending and manages where their files live under the provider's directory,
 * in "videos", its "sent" subfolder and the share-images folder. compressHdVideo either copies a
 * small enough source or hands it to VideoCompressorHelper, and then checks the output against the
 * size cap. compressLowVideo always compresses. Both report progress through a forwarder that
 * wraps the caller's ProgressCallback. getLowVideoPath derives a sent "_LOW" path from an "_HD"
 * path, and deleteHdVideo builds on it. The other methods check paths and sizes, start downloads
 * only when the network is up, and pull thumbnail frames.
 */
package com.galvidex.textfree.call.util.helpers

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import debug.BuildConfigFlags
import debug.Assertions

import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.R
import com.galvidex.textfree.call.util.DownloadVideoIfAvailableAsyncTask
import com.galvidex.textfree.call.util.videocompression.VideoCompressorHelper
import com.galvidex.textfree.call.util.videocompression.exceptions.HDVideoCompressException
import com.galvidex.textfree.call.util.videocompression.exceptions.LowVideoCompressException
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.network.NetworkUtils

import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.logging.Level

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VideoHelper @Inject constructor(
    private val logger: PingerLogger,
    private val requestService: RequestService,
    private val fileProvider: PingerFileProvider,
    private val networkUtils: NetworkUtils,
    private val fileHandler: FileHandler,
    private val dialogHelper: DialogHelper,
    private val threadHandler: ThreadHandler,
    private val videoCompressorHelper: VideoCompressorHelper
) {

    /**
     * Receives each compressor progress value along with the totalSize the caller passed in, which
     * is unchanged across calls.
     */
    fun interface ProgressCallback {
        fun onProgress(progress: Int, totalSize: Long)
    }

    /**
     * Calls fileHandler.createFileName each time it is read, so every access may yield a different
     * name; getShareImagePath appends it to the folder path.
     */
    private val videoFileExtension get() = fileHandler.createFileName("mp4")

    @Throws(HDVideoCompressException::class)
    fun compressHdVideo(inputVideoPath: String, outputVideoPath: String, totalSize: Long, progressCallback: ProgressCallback): Boolean {
        // A missing input returns false before any metadata is read, so no exception is raised for
        // it.
        if (!fileHandler.fileExists(inputVideoPath)) {
            return false
        }

        try {
            val metaRetriever = MediaMetadataRetriever()
            metaRetriever.setDataSource(inputVideoPath)
            val height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)

            // Missing width or height metadata means the frame size is unknown, so the method
            // gives up and returns false.
            if (TextUtils.isEmpty(height) || TextUtils.isEmpty(width)) {
                return false
            }

            val videoHeight = height!!.toInt()
            val videoWidth = width!!.toInt()
            // If the video resolution is ok and the size also, just copy it
            if (Math.max(videoWidth, videoHeight) <= VIDEO_MAX_RES && isVideoWithinSize(inputVideoPath, VIDEO_MAX_FILE_SIZE)) {
                // Just copy to sd card
                logger.info("VIDEO SENDING ENCODE HD COPIED TO SDCARD")
                fileHandler.copyFileByPath(inputVideoPath, outputVideoPath)

            } else {
                // The third argument is true for portrait (width < height), such as 720x1280.
                videoCompressorHelper.compressHd(inputVideoPath, outputVideoPath, videoWidth < videoHeight, HdProgressForwarder(progressCallback, totalSize))
                logger.info("VIDEO SENDING ENCODE HD FINISHED")
            }
        } catch (e: HDVideoCompressException) {
            // Compressor failures reach the caller; any other exception (bad metadata, copy
            // errors) becomes a false result at 129.
            throw e // rethrow
        } catch (e: Exception) { // TODO add better handling of exceptions
            return false
        }
        // Check if the file exists and is smaller than the max size

        return File(outputVideoPath).exists() && isVideoWithinSize(outputVideoPath, VIDEO_MAX_FILE_SIZE)
    }

    @Throws(LowVideoCompressException::class)
    fun compressLowVideo(inputVideoPath: String, outputVideoPath: String, totalSize: Long, progressCallback: ProgressCallback): Boolean {
        try {
            val metaRetriever = MediaMetadataRetriever()
            // There is no existence or empty check here. Null metadata makes parseInt throw
            // NumberFormatException, which the generic catch turns into false.
            metaRetriever.setDataSource(inputVideoPath)
            val height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val videoHeight = Integer.parseInt(height)
            val videoWidth = Integer.parseInt(width)

            videoCompressorHelper.compressLowRes(inputVideoPath, outputVideoPath, videoWidth < videoHeight, LowProgressForwarder(progressCallback, totalSize))
        } catch (e: LowVideoCompressException) {
            throw e
        } catch (e: Exception) { // TODO add better handling of exceptions
            return false
        }

        // True means only that compressLowRes returned without throwing; the output file is not
        // checked.
        return true
    }

    fun getHdVideoPath(fileName: String, index: String = ""): String {
        // Only the no-index branch creates the videos folder. With an index, such as ("abc", "2"),
        // it returns <dir>/videos/abc_HD2.mp4 without touching the disk.
        if (TextUtils.isEmpty(index)) {
            val videoDirPath = fileProvider.getPingerDirectory() + File.separator + VIDEOS_DIR + File.separator
            val videoDirFile = File(videoDirPath)
            if (videoDirFile.exists() == false) {
                videoDirFile.mkdirs()
            }

            return videoDirPath + fileName + "_HD" + ".mp4"
        } else {
            return fileProvider.getPingerDirectory() + File.separator + VIDEOS_DIR + File.separator + fileName + "_HD" + index + ".mp4"
        }
    }

    fun getSentVideoPath(fileName: String, isLow: Boolean): String {
        val videoDirPath = fileProvider.getPingerDirectory() + File.separator + VIDEOS_DIR + File.separator + VIDEOS_SENT_DIR + File.separator
        val videoDirFile = File(videoDirPath)
        if (videoDirFile.exists() == false) {
            // The folder, and the .nomedia marker that keeps the Android media scanner from
            // indexing it, are created only the first time. A failed marker is logged, and the
            // path is still returned.
            videoDirFile.mkdirs()
            try {
                val ng = File(videoDirPath + ".nomedia")
                ng.createNewFile()
            } catch (e: IOException) {
                logger.log(Level.SEVERE, "Could not create file $e")
            }

        }
        return videoDirPath + fileName + (if (isLow) "_LOW" else "_HD") + ".mp4"
    }

    fun getLowVideoPath(hdVideoPath: String): String {
        Assertions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(hdVideoPath), "hdVideoPath must not be empty")
        // Takes the last path segment. For "/d/videos/abc_HD.mp4" that is "abc_HD.mp4", which
        // gives "abc", which gives <dir>/videos/sent/abc_LOW.mp4.
        val path = hdVideoPath.split(File.separator.toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        Assertions.assertTrue(BuildConfigFlags.enabled && path.isNotEmpty(), "path[] must not be empty")
        val fileNameHD = path[path.size - 1]
        Assertions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(fileNameHD), "fileNameHD must not be empty")
        // The name must contain "_HD". Otherwise indexOf returns -1 and substring(0, -1) throws.
        val lastOccurenceOfHD = fileNameHD.indexOf("_HD")
        val fileName = fileNameHD.substring(0, lastOccurenceOfHD)
        Assertions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(fileName), "fileName must not be empty")

        return getSentVideoPath(fileName, true)
    }

    fun getVideosDirectory(): File {
        val videoDirPath = fileProvider.getPingerDirectory() + File.separator + VIDEOS_DIR
        return File(videoDirPath)
    }

    fun getShareImagePath(): String {
        val shareImagePath = fileProvider.getPingerDirectory() + File.separator + TF_SHARE_IMAGE_OPEN_DIR + File.separator
        val shareImagesFile = File(shareImagePath)
        if (shareImagesFile.exists() == false) {
            shareImagesFile.mkdirs()
        }

        return shareImagePath + videoFileExtension
    }

    fun getFileNameFromPath(path: String?): String {
        if (path.isNullOrEmpty() == true) {
            return ""
        }

        val firstIndexOfDirSeparator = path.indexOf(File.separator)

        // Rejects paths whose first separator is at index 0 or is the last character, so "/a.mp4"
        // and "a/" both yield "".
        if (firstIndexOfDirSeparator <= 0 || firstIndexOfDirSeparator >= (path.length - 1)) {
            return "" // check if it actually has anything after the separator
        }

        // Returns everything after the first separator, so "a/b/c.mp4" gives "b/c.mp4".
        return path.substring(firstIndexOfDirSeparator + 1, path.length)
    }

    fun getDefaultHdVideoPath(fileName: String): String {
        return getHdVideoPath(fileName)
    }

    fun isShareImagePath(path: String?): Boolean {
        if (path == null || path!!.isEmpty() == true) {
            return false
        }
        // Matches the folder name only when it is enclosed by separators, so "x/TFShareImages/y"
        // is true and "TFShareImages.mp4" is false.
        return path!!.contains(File.separator + TF_SHARE_IMAGE_OPEN_DIR + File.separator)
    }

    // Checks that the file exists and its length does not exceed the given size
    fun isVideoWithinSize(path: String, videoMaxFileSize: Long): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }

        val videoFile = File(path)
        var result = false
        if (videoFile.exists()) {
            logger.info("VIDEO SENDING Video path:$path length:" + videoFile.length() + " ")
            // The bound is inclusive: a file of exactly the limit passes, while a missing file or
            // an empty path fails.
            if (videoFile.length() <= videoMaxFileSize) {
                result = true
            }
        }
        return result
    }

    fun downloadVideo(task: DownloadVideoIfAvailableAsyncTask) {
        downloadVideoOrShowError(task = task)
    }

    fun downloadVideoOrShowError(activity: FragmentActivity? = null, task: DownloadVideoIfAvailableAsyncTask) {
        if (!networkUtils.isNetworkAvailable()) {
            // Without an activity no dialog can be shown, so the no-network case is reported
            // through requestService instead.
            if (activity != null) {
                dialogHelper.createDialog().setMessageResource(R.string.error_no_network).showIn(activity.supportFragmentManager)
            } else {
                requestService.sendMessage(2151)
            }

        } else {
            // The task is run only when the network check passes.
            threadHandler.executeAsyncTask(task)
        }
    }

    fun deleteHdVideo(hdVideoPath: String): Boolean {
        // The file checked and removed is the sent "_LOW" path that getLowVideoPath derives, so
        // hdVideoPath must contain "_HD".
        val videoFile = File(getLowVideoPath(hdVideoPath))
        if (videoFile.exists()) {
            fileHandler.deleteFile(videoFile, false)
            // Returns true whenever the file existed before deleteFile was called.
            return true
        }
        return false
    }

    /**
     * This method gets a frame from a video
     *
     * @param videoPath - path to the video in SD card or an http URL
     * @return - a bitmap if the frame has been extracted
     */
    fun getVideoThumbnail(videoPath: String): Bitmap? {
        Assertions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(videoPath), "Video path is empty or null")
        var retriever: MediaMetadataRetriever? = null
        var bitmap: Bitmap? = null

        try {
            retriever = MediaMetadataRetriever()

            //Check if it is a video path or a URL
            if (videoPath.startsWith("http")) {
                retriever.setDataSource(videoPath, HashMap())
                bitmap = retriever.frameAtTime
            } else {
                val videoFile = File(videoPath)
                if (videoFile.exists() == true) {
                    retriever.setDataSource(videoPath)
                    bitmap = retriever.frameAtTime
                } else {
                    // The finally block still releases the retriever on this early return.
                    return null
                }
            }
        } catch (ex: IllegalArgumentException) {
            // A source that cannot be opened leaves bitmap null, so the caller gets null just as
            // for a missing file.
            ex.printStackTrace()
        } finally {
            retriever?.release()
        }

        return bitmap
    }

    companion object {
        private val VIDEO_MAX_RES = 1280
        // Videos larger than this (or with a resolution above 1280) are compressed
        private val VIDEO_MAX_FILE_SIZE = 1024 * 1024 * 60L // 60MB

        private val VIDEOS_DIR = "videos"
        private val VIDEOS_SENT_DIR = "sent"

        /**
         * Public because both getShareImagePath and isShareImagePath depend on this folder name
         * matching.
         */
        val TF_SHARE_IMAGE_OPEN_DIR = "TFShareImages"
    }
}
