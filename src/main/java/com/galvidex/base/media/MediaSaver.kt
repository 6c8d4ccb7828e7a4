/*
 * Saves media from a local path, an HTTPS URL or a content Uri to a target path, then has
 * MediaScanner index the result. Each entry point returns the saved path or null. For URLs, the
 * GIF or image saver chosen by the extension is tried first, and a fresh download follows only if
 * it gives nothing.
 */
package com.galvidex.base.media

import android.net.Uri
import com.galvidex.base.providers.ContentResolverStreamProvider
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import com.galvidex.utilities.stream.StreamUtils
import file.download.FileDownloader
import logging.logException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject

class MediaSaver @Inject constructor(
		private val contentResolverStreamProvider: ContentResolverStreamProvider,
		private val streamUtils: StreamUtils,
		private val fileProvider: FileProvider,
		private val streamProvider: StreamProvider,
		private val fileHandler: FileHandler,
		private val mediaScanner: MediaScanner,
		private val cachedGifSaver: CachedGifSaver,
		private val cachedImageSaver: CachedImageSaver,
		private val mediaPathUtils: MediaPathUtils,
		private val binaryDownloadRepository: FileDownloader
) {

	/**
	 * A null or empty source gives null without touching files. Otherwise the destination is
	 * scanned even when copyFile returns null, and the copy's path is returned.
	 */
	fun copyMediaToFile(mediaPath: String?, filePathToBeSaved: String): String? {
		return if (mediaPath.isNullOrEmpty()) {
			null
		} else {
			val fileToSave = fileProvider.resolveFile(filePathToBeSaved)
			val fileSaved = fileHandler.copyFile(fileProvider.resolveFile(mediaPath), fileToSave)
			mediaScanner.scanFile(fileToSave)
			return fileSaved?.path
		}
	}

	suspend fun saveHttpsLinkToFile(mediaUrl: String, filePathToBeSaved: String): String? {
		val localPath: String? = if (!mediaPathUtils.isGifPath(mediaUrl)) {
			cachedImageSaver.saveImage(mediaUrl, filePathToBeSaved)
		} else {
			cachedGifSaver.saveGif(mediaUrl, filePathToBeSaved)
		}
		// A null or empty result from the cache savers falls through to downloading the URL
		// straight to the target path.
		if (localPath != null && localPath.isNotEmpty()) {
			return localPath
		}

		val fileDownloaded = binaryDownloadRepository.downloadFile(mediaUrl, filePathToBeSaved)
		if (fileDownloaded) {
			mediaScanner.scanSavedFile(filePathToBeSaved)
			return filePathToBeSaved
		}
		return null
	}

	fun saveUriToFile(uriToSave: Uri, filePathToBeSaved: String): String? {
		try {
			val fileToSave = fileProvider.resolveFile(filePathToBeSaved)
			val parentDir = fileToSave.parentFile
			// Parent folders are created first so that createNewFile can succeed inside a new
			// subfolder.
			if (parentDir != null && !parentDir.exists()) {
				parentDir.mkdirs()
			}
			val inputStream = contentResolverStreamProvider.openStream(uriToSave)
			inputStream.use {
				// createNewFile returns false when the target already exists, so the copy and scan
				// run only for a newly created file and a non-null stream. use() closes the input
				// stream afterwards.
				if (fileToSave.createNewFile() && inputStream != null) {
					streamUtils.copyStream(inputStream, streamProvider.openOutputStream(fileToSave))
					mediaScanner.scanFile(fileToSave)
				}
			}
			return filePathToBeSaved
		} catch (e: SecurityException) {
			e.logException()
		} catch (e: FileNotFoundException) {
			e.logException()
		} catch (e: IOException) {
			e.logException()
		}
		return null
	}
}
