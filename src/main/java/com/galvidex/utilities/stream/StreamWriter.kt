package com.galvidex.utilities.stream

import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Writes primitive and complex data structures to streams, in the layout that [StreamReader] reads:
 * numbers little-endian, a string as its Long byte length followed by its UTF-8 bytes, and a map
 * as its Int entry count followed by each key and value string.
 */
@Singleton
class StreamWriter @Inject constructor() {

    @Throws(IOException::class)
    fun writeInt(output: OutputStream, value: Int) {
        output.write(ByteBuffer.allocate(Int.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array())
    }

    @Throws(IOException::class)
    fun writeLong(output: OutputStream, value: Long) {
        output.write(ByteBuffer.allocate(Long.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array())
    }

    @Throws(IOException::class)
    fun writeString(output: OutputStream, value: String) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        writeLong(output, bytes.size.toLong())
        output.write(bytes)
    }

    @Throws(IOException::class)
    fun writeStringMap(map: Map<String, String>?, output: OutputStream) {
        if (map == null) {
            writeInt(output, 0)
            return
        }
        writeInt(output, map.size)
        for ((key, value) in map) {
            writeString(output, key)
            writeString(output, value)
        }
    }
}
