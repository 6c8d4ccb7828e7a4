/*
 * Returns a new MediaMetadataRetriever on each create() call; the caller must release it.
 */
package com.galvidex.textfree.call.util.video

import android.media.MediaMetadataRetriever
import javax.inject.Inject

class MetadataRetrieverProvider @Inject constructor() {

    fun create() = MediaMetadataRetriever()
}
