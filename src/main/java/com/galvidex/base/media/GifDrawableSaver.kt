/*
 * Writes the raw encoded bytes behind a Glide GifDrawable to the given path and asks the media
 * scanner to index that path. It returns the path on success and null when a caught file, security
 * or buffer error occurs.
 */
package com.galvidex.base.media

import com.galvidex.base.providers.ByteArrayProvider
import com.galvidex.utilities.providers.StreamProvider
import com.bumptech.glide.load.resource.gif.GifDrawable
import logging.logException
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.BufferUnderflowException
import javax.inject.Inject

class GifDrawableSaver @Inject constructor(
		private val streamProvider: StreamProvider,
		private val byteArrayProvider: ByteArrayProvider,
		private val mediaScanner: MediaScanner
) {

	fun saveGifToFile(gifDrawable: GifDrawable, filePathToBeSaved: String): String? {
		val byteBuffer = gifDrawable.buffer
		val byteArray = byteArrayProvider.allocate(byteBuffer.capacity())
		var fileOutputStream: FileOutputStream? = null
		try {
			// The duplicate has its own position and limit, so clear() rewinds only the copy to
			// index 0 with the limit at capacity. That lets get() fill the capacity-sized array
			// without moving the drawable's own buffer.
			byteBuffer.duplicate().apply {
				clear()
				get(byteArray)
			}
			fileOutputStream = streamProvider.openFileOutputStream(filePathToBeSaved)
			fileOutputStream.write(byteArray, 0, byteArray.size)
			mediaScanner.scanSavedFile(filePathToBeSaved)
			return filePathToBeSaved
		} catch (e: FileNotFoundException) {
			e.logException()
		} catch (e: IOException) {
			e.logException()
		} catch (e: SecurityException) {
			e.logException()
		} catch (e: BufferUnderflowException) {
			e.logException()
		} finally {
			fileOutputStream?.close()
		}
		return null
	}
}
