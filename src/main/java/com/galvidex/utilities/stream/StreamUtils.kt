/*
 * Reads an exact number of bytes from a stream and copies one stream to another, closing both
 * streams when the copy ends.
 */
package com.galvidex.utilities.stream

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StreamUtils @Inject constructor() {

    @Throws(IOException::class)
    fun readFully(input: InputStream, length: Int): ByteArray {
        val chunk = ByteArray(minOf(length, DEFAULT_BUFFER_SIZE))
        val output = ByteArrayOutputStream(chunk.size)
        var offset = 0

        while (offset < length) {
            // Never asks for more than the bytes still owed, so no bytes past length are consumed.
            val readStatus = input.read(chunk, 0, minOf(chunk.size, length - offset))
            if (readStatus == -1) break
            output.write(chunk, 0, readStatus)
            offset += readStatus
        }

        // A stream that ends early raises an IOException instead of returning a short array.
        if (offset != length) {
            throw IOException("Expected $length bytes, read $offset bytes")
        }

        return output.toByteArray()
    }

    @Throws(IOException::class)
    fun copyStream(input: InputStream, out: OutputStream) = copyStreamWithBuffer(input, out)

    /**
     * Copies until the input reports end of stream, using a 128 KiB buffer by default.
     */
    @Throws(IOException::class)
    fun copyStreamWithBuffer(
        input: InputStream,
        out: OutputStream,
        bufferSize: Int = 128 * 1024,
    ) {
        try {
            val buffer = ByteArray(bufferSize)
            var readBytes = input.read(buffer)

            while (readBytes != -1) {
                out.write(buffer, 0, readBytes)
                readBytes = input.read(buffer)
            }
        } finally {
            input.close()
            out.close()
        }
    }
}
