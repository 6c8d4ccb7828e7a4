/*
 * Offers video file helpers: recognising share-image paths, naming and locating downloaded videos,
 * deleting the low-res copy of a sent video and taking a preview frame. Paths come from
 * VideoPathGenerator and MediaPathUtils, and files are resolved through FileProvider. Metadata
 * retrievers come from MetadataRetrieverProvider and are released after each use.
 */
package com.galvidex.textfree.call.util.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import config.BuildConfig
import debug.Preconditions
import com.galvidex.textfree.call.util.media.MediaPathUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.providers.FileProvider
import java.io.File
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VideoUtils @Inject constructor(
    private val fileHandler: FileHandler,
    private val metadataRetrieverProvider: MetadataRetrieverProvider,
    private val fileProvider: FileProvider,
    private val videoPathGenerator: VideoPathGenerator,
    private val mediaPathUtils: MediaPathUtils
) {

    companion object {}

    /**
     * False for null or empty paths; otherwise true only when the path contains "/TFShareImages/"
     * with both slashes.
     */
    fun isShareImagePath(path: String?) = !path.isNullOrEmpty() && path.contains("/TFShareImages/")

    /**
     * The file name of the video at [videoUrl] without its extension, or "" when the URL names none.
     */
    fun getVideoFileName(videoUrl: String): String = mediaPathUtils.getFileName(videoUrl)

    /**
     * The directory that downloaded videos are saved in.
     */
    fun getVideoDirectory(): File = fileProvider.resolveFile(videoPathGenerator.getVideosDirectoryPath())

    /**
     * Deletes the low-res file derived by getLowResPath, not hdVideoPath itself, and returns true
     * whenever that file existed, without checking the delete result.
     */
    fun deleteHdVideo(hdVideoPath: String): Boolean {
        val lowResPath = videoPathGenerator.getLowResPath(hdVideoPath)
        val file = fileProvider.resolveFile(lowResPath)

        return if (file.exists()) {
            fileHandler.deleteFile(file, false)
            true
        } else false
    }

    fun getVideoFrame(videoPath: String): Bitmap? {
        Preconditions.checkCondition(BuildConfig.ASSERTIONS_ENABLED && videoPath.isNotEmpty(), "Video path is empty or null")

        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        var bitmap: Bitmap? = null
        try {
            mediaMetadataRetriever = metadataRetrieverProvider.create()
            // Paths starting with "http" are read remotely with an empty header map; any other
            // path must exist locally or the method returns null.
            if (videoPath.startsWith("http")) {
                mediaMetadataRetriever.setDataSource(videoPath, HashMap())
            } else {
                if (!fileProvider.resolveFile(videoPath).exists()) {
                    // The finally block still releases the retriever on this early return.
                    return null
                }
                mediaMetadataRetriever.setDataSource(videoPath)
            }
            // frameAtTime with no argument returns a representative frame, or null if none can be
            // taken.
            bitmap = mediaMetadataRetriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            // Only IllegalArgumentException is caught here, and it leaves bitmap null; other
            // exceptions propagate after the retriever is released.
            ex.printStackTrace()
        } finally {
            mediaMetadataRetriever?.release()
        }

        return bitmap
    }
}
