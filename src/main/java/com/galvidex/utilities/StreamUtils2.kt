package com.galvidex.utilities

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Static stream helpers: read a whole stream, copy one stream into another, rewind a stream.
 * None of them closes the streams it is given.
 */
object StreamUtils2 {

    private const val BUFFER_SIZE = 8192

    /**
     * Reads the stream to its end.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readBytes(input: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        copy(input, output)
        return output.toByteArray()
    }

    /**
     * Copies everything left in input to output and returns the number of bytes copied.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copy(input: InputStream, output: OutputStream): Long {
        val buffer = ByteArray(BUFFER_SIZE)
        var total = 0L
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            output.write(buffer, 0, read)
            total += read
        }
        output.flush()
        return total
    }

    /**
     * Same as [copy].
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream): Long = copy(input, output)

    /**
     * Rewinds a stream that supports mark/reset to its mark (its start when never marked);
     * other streams are left as they are. Returns whether the stream was rewound.
     */
    @JvmStatic
    fun resetStream(input: InputStream): Boolean {
        if (!input.markSupported()) return false
        return try {
            input.reset()
            true
        } catch (e: IOException) {
            false
        }
    }
}
