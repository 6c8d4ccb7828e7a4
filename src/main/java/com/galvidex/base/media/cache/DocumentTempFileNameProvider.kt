/*
 * Derives a file name for a document Uri. Content and https Uris are looked up through the content
 * resolver's display-name column, and other Uris use their last path segment. Every route yields
 * an empty string in place of null, so fileNameFor never returns null. The tempFileName extension
 * builds a document_tmp_ name from the Uri's baseName.
 */
package com.galvidex.base.media.cache

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.isContentUri
import com.galvidex.base.util.isHttpsUri
import javax.inject.Inject

class DocumentTempFileNameProvider
@Inject
constructor(
    private val context: Context,
    private val crashlyticsLogger: CrashlyticsLogger,
) : TempFileNameProvider {

    /**
     * Reads the display name of the document, falling back to the last path segment.
     */
    private fun queryDisplayName(uri: Uri): String {
        return try {
            // The return inside use exits queryDisplayName with the first row's name and closes
            // the cursor on the way out. A null cursor or an empty result falls through to the
            // last path segment.
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) ?: ""
                }
            }
            uri.lastPathSegment ?: ""
        } catch (e: Exception) {
            // Any failure while querying or reading is logged and answered with the last path
            // segment, so the lookup itself never throws to fileNameFor.
            crashlyticsLogger.logThrowable(e, "Couldn't get real path from uri $uri")
            uri.lastPathSegment ?: ""
        }
    }

    override fun fileNameFor(uri: Uri): String {
        val isUriContent = uri.isContentUri() || uri.isHttpsUri()
        return if (isUriContent) {
            queryDisplayName(uri)
        } else {
            uri.lastPathSegment
        } ?: ""
    }

    val Uri.tempFileName: String
        get() = "document_tmp_$baseName"
}
