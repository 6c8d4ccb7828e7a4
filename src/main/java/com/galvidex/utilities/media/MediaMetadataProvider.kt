package com.galvidex.utilities.media

import android.media.MediaMetadataRetriever
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Class responsible for providing metadata retrievers for media files.
 */
@Singleton
class MediaMetadataProvider @Inject constructor() {
    /**
     * Each call returns a new retriever, which the caller owns.
     */
    fun createRetriever(): MediaMetadataRetriever = MediaMetadataRetriever()
}
