package com.galvidex.utilities.stream

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reusable class that provides methods for reading primitive and complex data structures from streams
 */
@Singleton
class StreamReader @Inject constructor(
    private val streamUtils: StreamUtils,
) {

    @Throws(IOException::class)
    private fun readBuffer(
        input: InputStream,
        size: Int,
    ): ByteArray {
        val buffer = ByteArray(size)
        // Reads until the buffer is full or the stream ends; bytes it does not fill stay zero.
        var offset = 0
        while (offset < size) {
            val count = input.read(buffer, offset, size - offset)
            if (count == -1) break
            offset += count
        }
        return buffer
    }

    /**
     * @param input - input stream
     * @param bufferSize - buffer size used to read from input stream. Allows input stream to be of indeterminate length.
     *
     * @return a byte buffer which contains all the available data in stream at the time of reading. Note: Buffer size effects time taken to read the stream read
     */
    @Throws(IOException::class)
    fun readAllBytes(
        input: InputStream,
        bufferSize: Int,
    ): ByteArray {
        val buffer = ByteArray(bufferSize)
        val stream = ByteArrayOutputStream()
        var bytesRead = input.read(buffer)

        // Runs until end of stream, so it blocks until the source is exhausted.
        while (bytesRead != -1) {
            stream.write(buffer, 0, bytesRead)
            bytesRead = input.read(buffer)
        }

        return stream.toByteArray()
    }

    /**
     * Int.SIZE_BITS shr 3 is 4 bytes, read little-endian.
     */
    @Throws(IOException::class)
    fun readInt(input: InputStream): Int =
        readByteBuffer(input, (Int.SIZE_BITS shr 3))
            .int

    /**
     * 8 bytes, read little-endian.
     */
    @Throws(IOException::class)
    fun readLong(input: InputStream): Long =
        readByteBuffer(input, (Long.SIZE_BITS shr 3))
            .long

    @Throws(IOException::class)
    fun readString(input: InputStream): String {
        val rawLength = readLong(input)

        // The length is validated before anything is allocated for it. A zero length gives "".
        if (rawLength < 0) throw IOException("String size should be positive value")
        if (rawLength > Int.MAX_VALUE) throw IOException("String size exceeds maximum array size")

        val length = rawLength.toInt()

        // Throws if the stream ends before the full length arrives.
        val bytes = streamUtils.readFully(input, length)
        return String(bytes, Charsets.UTF_8)
    }

    /**
     * Reads a map of strings: an Int entry count followed by each key and value string.
     * Each string is written as its byte length of (Long.SIZE_BITS shr 3) bytes followed by its UTF-8 bytes.
     */
    @Throws(IOException::class)
    fun readStringMap(input: InputStream): Map<String, String> {
        val mapSize = readInt(input)

        // A zero count gives an empty map.
        if (mapSize < 0) throw IOException("Map size should be positive value")

        val hashMap = mutableMapOf<String, String>()

        repeat(mapSize) {
            // Interning shares repeated keys and values.
            val key = readString(input).intern()
            val value = readString(input).intern()
            // For a duplicate key, the later value wins.
            hashMap[key] = value
        }

        return hashMap
    }

    /**
     * @param input - input stream
     * @param size - size of ByteBuffer which wraps the underlying buffer read from the input stream.
     *
     * @return ByteBuffer wrapping the read buffer with little endian byte order.
     * Generally it is assumed that the data will be written in little endian.
     */
    @Throws(IOException::class)
    fun readByteBuffer(
        input: InputStream,
        size: Int,
    ): ByteBuffer =
        ByteBuffer.wrap(readBuffer(input, size))
            .apply {
                // ByteBuffer defaults to big-endian, so the order must be set before getInt or
                // getLong.
                order(ByteOrder.LITTLE_ENDIAN)
            }
}
