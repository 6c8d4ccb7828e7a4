package com.galvidex.textfree.call.util.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.annotation.DrawableRes
import com.galvidex.textfree.R
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.voice.ConnectionQuality
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Various methods used for image handling and manipulating
 */
@Singleton
class ImageHelper @Inject constructor(
    private val context: Context,
    private val pingerFileProvider: PingerFileProvider,
    private val fileHandler: FileHandler
) {

    /**
     * Creates temp path for image file
     */
    fun createTempImagePath(): String {
        val tempImageDirPath = pingerFileProvider.getPathPrefix()
        // The name comes from the current time in milliseconds, so two calls in the same
        // millisecond return the same path.
        @SuppressLint("DefaultLocale")
        val tempImageFileName = String.format(
            context.cacheDir.toString() + "/tf%d.jpg",
            System.currentTimeMillis()
        )
        return tempImageDirPath + tempImageFileName
    }

    /**
     * Returns correct media bubble quality icon for given [connectionQuality]
     */
    @DrawableRes
    fun getQualityIcon(connectionQuality: ConnectionQuality): Int {
        // Unmatched qualities return -1, which is not a drawable id, so callers must check the
        // result before using it.
        return when (connectionQuality) {
            ConnectionQuality.NO_SIGNAL, ConnectionQuality.UNKNOWN -> {
                R.drawable.conversation_quality_indicator_icon_grey
            }
            ConnectionQuality.POOR -> {
                R.drawable.conversation_quality_indicator_icon_red
            }
            ConnectionQuality.FAIR -> {
                R.drawable.conversation_quality_indicator_icon_yellow
            }
            ConnectionQuality.GOOD, ConnectionQuality.EXCELLENT, ConnectionQuality.HD -> {
                R.drawable.conversation_quality_indicator_icon
            }
            else -> -1
        }
    }

    /**
     * Creates temp path for a png file
     */
    fun createPngTempPath(): String =
        fileHandler.createTempPhotoPath("png")

    /**
     * Checks whether [pictureUrl] starts with the `file://` scheme
     */
    fun isFileUrl(pictureUrl: String): Boolean {
        return pictureUrl.startsWith("file://")
    }

    /**
     * Strip the `file://` path to get rid of the schema
     */
    fun stripFileScheme(pictureUrl: String): String {
        // Removes every occurrence of the scheme, not only a leading one.
        return pictureUrl.replace("file://", "")
    }

    /**
     * Checks if path for image is an image
     * @param path path of the file to validate
     */
    fun isValidImage(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val file = File(path)
        if (!file.exists()) {
            return false
        }
        val bfo = BitmapFactory.Options()
        bfo.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bfo)
        // With inJustDecodeBounds only the header is read and no bitmap is allocated. A file that
        // can't be decoded leaves width and height non-positive, so it is rejected.
        return bfo.outWidth > 0 && bfo.outHeight > 0
    }

    /** Same as [isValidImage]. */
    fun isImage(path: String): Boolean = isValidImage(path)
}
