/*
 * Provides temporary PNG paths through the injected file handler and checks whether a path points
 * to an existing, decodable image without loading its pixel data.
 */
package com.galvidex.base.media.helpers

import android.graphics.BitmapFactory
import com.galvidex.utilities.file.FileHandler
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ImageHelper @Inject constructor(
    private val fileHandler: FileHandler
) {
    fun createTempPng() = fileHandler.createTempPhotoPath("png")

    fun isValidImage(path: String?): Boolean {
        // Null or empty paths count as invalid before any file access happens.
        val isValid = if (path.isNullOrEmpty()) {
            false
        } else {
            File(path).let { file ->
                if (!file.exists()) {
                    false
                } else {
                    // Only the bounds are decoded to check that the file is a readable image
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(path, options)
                    // A file that BitmapFactory cannot read leaves the width or height not
                    // positive, so this yields false instead of throwing.
                    options.outWidth > 0 && options.outHeight > 0
                }
            }
        }
        return isValid
    }

    companion object
}
