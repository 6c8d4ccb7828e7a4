/*
 * Saves media on versions before Android 11 by registering an existing file path with MediaStore
 * rather than copying any bytes. The storage permission group is checked first, and if it is
 * missing the result is STORAGE_PERMISSION_NEEDED. Each row carries the file path in DATA and, for
 * images, the orientation. Types other than image, video, audio and document have no collection
 * here and give NOT_SUPPORTED.
 */
package com.galvidex.common.media

import android.Manifest
import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.db.textfree.ContentValueProvider
import java.io.IOException
import javax.inject.Inject

internal class InsertIntoMediaStoreUseCaseBelow30 @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val contentValueProvider: ContentValueProvider,
    private val bitmapUtils: BitmapUtils,
    private val application: Application
) : MediaSaver2 {
    private fun com.galvidex.utilities.media.MediaType.contentUriFor(): Uri? =
        when (this) {
            com.galvidex.utilities.media.MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            com.galvidex.utilities.media.MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            com.galvidex.utilities.media.MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            com.galvidex.utilities.media.MediaType.DOCUMENT -> MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL)
            else -> null
        }

    /**
     * Unreadable files fall back to orientation 0 instead of failing the save.
     */
    private fun readOrientation(mediaPath: String): Int {
        return try {
            bitmapUtils.readOrientationOf(mediaPath)
        } catch (ignore: IOException) {
            0
        }
    }

    /**
     * The permission check comes before the type check, so an unmapped type without permission
     * still reports STORAGE_PERMISSION_NEEDED.
     */
    @Suppress("ReturnCount")
    override fun save(mediaPath: String, mediaType: com.galvidex.utilities.media.MediaType): app.storage.SaveResult {
        if (!permissionChecker.isGranted(Manifest.permission_group.STORAGE)) {
            return app.storage.SaveResult.STORAGE_PERMISSION_NEEDED
        }

        val contentValues = contentValueProvider.createEmptyValues().apply {
            put(MediaStore.MediaColumns.DATA, mediaPath)
            if (mediaType == com.galvidex.utilities.media.MediaType.IMAGE) {
                put(MediaStore.MediaColumns.ORIENTATION, readOrientation(mediaPath))
            }
        }
        // Unmapped types such as ARCHIVE stop here, and no row is inserted.
        val contentUri = mediaType.contentUriFor() ?: return app.storage.SaveResult.NOT_SUPPORTED

        application.contentResolver.insert(contentUri, contentValues)
        return app.storage.SaveResult.SAVED
    }
}
