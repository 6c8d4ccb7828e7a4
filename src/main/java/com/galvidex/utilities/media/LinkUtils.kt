/*
 * Turns a Uri into a file path string: content Uris are looked up in the MediaStore data column
 * through the app's ContentResolver, file Uris give their path, and other schemes give the Uri
 * string unchanged.
 */
package com.galvidex.utilities.media

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Utility class for working with content links.
 * @param app application instance.
 */
@Singleton
class LinkUtils @Inject constructor(private val app: Application) {

	/**
	 * Absolute file path.
	 * @param contentUri [Uri].
	 */
	fun resolveFilePath(contentUri: Uri): String {
		val uriString = contentUri.toString()
		val scheme = contentUri.scheme
		return when {
			ContentResolver.SCHEME_CONTENT == scheme -> {
				val projection = arrayOf(MediaStore.Images.ImageColumns.DATA)
				// A null cursor falls through to the Uri string.
				val cursor = app.contentResolver.query(contentUri, projection, null, null, null)
				cursor?.use {
					// Stays empty when there is no row or the value is null.
					var filePath = ""
					if (it.moveToFirst() && it.columnCount > 0) {
						it.getString(0)?.let { path -> filePath = path }
					}
					it.close()
					filePath
				} ?: uriString
			}
			ContentResolver.SCHEME_FILE == scheme -> contentUri.path ?: ""
			else -> uriString
		}
	}

	companion object
}
