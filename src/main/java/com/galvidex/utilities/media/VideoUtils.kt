package com.galvidex.utilities.media

import android.media.MediaMetadataRetriever
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Utility class for working with video files.
 * @param mediaMetadataProvider provider of media metadata retrievers.
 */
@Singleton
class VideoUtils @Inject constructor(private val mediaMetadataProvider: MediaMetadataProvider) {
    /**
     * setDataSource throws IllegalArgumentException for an invalid path. An empty path returns 0
     * without creating a retriever.
     */
    @Throws(IllegalArgumentException::class)
    fun getVideoDuration(videoPath: String): Long {
        var videoDuration: Long = 0
        if (videoPath.isNotEmpty()) {
            val retriever = mediaMetadataProvider.createRetriever()
            try {
                retriever.setDataSource(videoPath)
                val duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // Missing or non-numeric metadata gives 0.
                videoDuration = duration?.toLongOrNull() ?: 0
            } finally {
                retriever.release()
            }
            // duration is in milliseconds; we're converting ms -> s
            videoDuration /= 1000
        }
        // Integer division truncates, so 1999 ms gives 1 and anything under 1000 ms gives 0.
        return videoDuration
    }
}
