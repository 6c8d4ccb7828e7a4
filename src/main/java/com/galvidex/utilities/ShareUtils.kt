/*
 * Builds ACTION_SEND intents for sharing media or text. A media path goes to the video or the
 * image builder according to MediaUtils. FileProvider resolves the path to a file, and
 * PingerFileProvider supplies the stream URI.
 */
package com.galvidex.utilities

import android.content.Intent
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.IntentProvider
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShareUtils @Inject constructor(
    private val mediaUtils: MediaUtils,
    private val pingerFileProvider: PingerFileProvider,
    private val intentProvider: IntentProvider,
    private val fileProvider: FileProvider
) {
    private fun createVideoShareIntent(file: File): Intent {
        val intent = intentProvider.createIntent(Intent.ACTION_SEND)
        intent.type = "video/*"
        // The read-URI grant lets the receiving app open the content URI placed in EXTRA_STREAM;
        // the image builder adds the same flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, pingerFileProvider.getFileUri(file))
        return intent
    }

    fun createImageShareIntent(file: File): Intent {
        val intent = intentProvider.createIntent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, pingerFileProvider.getFileUri(file))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    /**
     * Any path that MediaUtils does not report as video is shared with an image MIME type.
     */
    fun createMediaShareIntent(mediaPath: String): Intent {
        return if (mediaUtils.isVideo(mediaPath)) {
            createVideoShareIntent(fileProvider.resolveFile(mediaPath))
        } else {
            createImageShareIntent(fileProvider.resolveFile(mediaPath))
        }
    }

    fun createTextShareIntent(text: String): Intent {
        val intent = intentProvider.createIntent(Intent.ACTION_SEND)
        // Text shares carry no stream and no permission flag; the content travels in EXTRA_TEXT.
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return intent
    }

    companion object
}
