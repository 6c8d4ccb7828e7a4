/*
 * Names media temp files. Content and https Uris get a photos_tmp_ name built from their baseName,
 * other Uris use their last path segment, and a null segment becomes an empty string.
 */
package com.galvidex.base.media.cache

import android.net.Uri
import com.galvidex.base.util.isContentUri
import com.galvidex.base.util.isHttpsUri
import javax.inject.Inject

/**
 * Creating unique names for photos.
 */
class MediaTempFileNameProvider
@Inject
constructor() : TempFileNameProvider {

    override fun fileNameFor(uri: Uri): String {
        val isUriContent = uri.isContentUri() || uri.isHttpsUri()
        return if (isUriContent) {
            uri.tempFileName
        } else {
            uri.lastPathSegment
        } ?: ""
    }

    val Uri.tempFileName: String
        get() = "photos_tmp_$baseName"
}
