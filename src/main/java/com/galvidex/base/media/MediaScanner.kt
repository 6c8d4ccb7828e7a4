/*
 * Passes a saved file's absolute path to MediaScannerConnection with no MIME types and no
 * completion listener, so scan results are not reported back. scanSavedFile first resolves a path
 * string through FileProvider.
 */
package com.galvidex.base.media

import android.app.Application
import android.media.MediaScannerConnection
import com.galvidex.utilities.providers.FileProvider
import java.io.File
import javax.inject.Inject

class MediaScanner @Inject constructor(
		private val application: Application,
		private val fileProvider: FileProvider
) {
	fun scanFile(fileSaved: File) {
		MediaScannerConnection.scanFile(application, arrayOf(fileSaved.absolutePath), null, null)
	}

	fun scanSavedFile(filePathSaved: String) {
		scanFile(fileProvider.resolveFile(filePathSaved))
	}
}
