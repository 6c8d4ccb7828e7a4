/*
 * Writes the raw encoded bytes behind a Glide GifDrawable to a file and asks MediaScanner to index
 * it. The backing buffer is copied into a new array, written in one call, and the stream is closed
 * in finally. On success the given path is returned. A file, I/O, security or buffer underflow
 * error is logged as SEVERE and gives null.
 */
package com.galvidex.textfree.call.util.media

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.providers.ByteArrayProvider
import com.galvidex.utilities.providers.StreamProvider
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.logging.Level
import javax.inject.Inject

class GifDrawableSaver @Inject constructor(
    private val streamProvider: StreamProvider,
    private val byteArrayProvider: ByteArrayProvider,
    private val pingerLogger: PingerLogger,
    private val mediaScanner: MediaScanner
) {

    fun saveGif(gifDrawable: GifDrawable, filePathToBeSaved: String): String? {
        val buffer = gifDrawable.buffer
        val data = byteArrayProvider.allocate(buffer.capacity())
        var stream: FileOutputStream? = null
        return try {
            (buffer.duplicate().clear() as ByteBuffer).get(data)
            stream = streamProvider.createFileOutputStream(filePathToBeSaved)
            stream.write(data, 0, data.size)
            // The scan runs only after the write has succeeded.
            mediaScanner.scanFilePath(filePathToBeSaved)
            filePathToBeSaved
        } catch (e: FileNotFoundException) {
            pingerLogger.log(Level.SEVERE, e)
            null
        } catch (e: IOException) {
            pingerLogger.log(Level.SEVERE, e)
            null
        } catch (e: SecurityException) {
            pingerLogger.log(Level.SEVERE, e)
            null
        } catch (e: BufferUnderflowException) {
            pingerLogger.log(Level.SEVERE, e)
            null
        } finally {
            // The stream is null here if creating it failed.
            stream?.close()
        }
    }
}
