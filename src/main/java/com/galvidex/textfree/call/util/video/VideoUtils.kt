package com.galvidex.textfree.call.util.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import config.BuildConfig
import debug.Preconditions
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.providers.FileProvider
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VideoUtils @Inject constructor(
    private val fileHandler: FileHandler,
    private val metadataRetrieverProvider: MetadataRetrieverProvider,
    private val fileProvider: FileProvider,
    private val videoPathGenerator: VideoPathGenerator
) {

    companion object {}

    /**
     * Null or empty paths are never share-image paths.
     */
    fun isShareImagePath(path: String?) = !path.isNullOrEmpty() && path.contains("/TFShareImages/")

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
            // Paths starting with "http", which includes "https", are read as remote sources with
            // no extra headers. Local paths must exist, otherwise the result is null.
            if (videoPath.startsWith("http")) {
                mediaMetadataRetriever.setDataSource(videoPath, HashMap())
            } else {
                if (!fileProvider.resolveFile(videoPath).exists()) {
                    return null
                }
                mediaMetadataRetriever.setDataSource(videoPath)
            }
            bitmap = mediaMetadataRetriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } finally {
            // The retriever is released on every path, including the early null return.
            mediaMetadataRetriever?.release()
        }

        return bitmap
    }
}
