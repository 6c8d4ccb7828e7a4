package com.galvidex.utilities.providers

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.GZIPOutputStream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This class is responsible for creating streams and related classes.
 */
@Singleton
class StreamProvider @Inject constructor() {
    /**
     * Allocate a buffer and set the byte order to LITTLE_ENDIAN.
     *
     * @param size The allocated capacity of the buffer to allocate
     * @return A newly allocated byte buffer
     */
    fun allocateLittleEndianBuffer(size: Int): ByteBuffer {
        //Non-positive sizes fall back to a default of 8 bytes (enough for a long)
        val byteBuffer: ByteBuffer = ByteBuffer.allocate(if (size > 0) size else 8)
        // Byte order affects only multi-byte reads and writes: putInt(1) stores 01 00 00 00.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        return byteBuffer
    }

    /**
     * Create a ByteArrayOutputStream.
     *
     * @return a newly allocated ByteArrayOutputStream
     */
    fun createByteArrayOutputStream(): ByteArrayOutputStream {
        return ByteArrayOutputStream()
    }

    /**
     * Create a ByteArrayInputStream.
     *
     * @return a newly allocated ByteArrayInputStream
     */
    fun createByteArrayInputStream(input: ByteArray): ByteArrayInputStream {
        return ByteArrayInputStream(input)
    }

    /**
     * Create a ObjectOutputStream.
     *
     * @param byteArrayOutputStream The stream to write objects to
     * @return a newly allocated ObjectOutputStream
     */
    @Throws(IOException::class, SecurityException::class)
    fun createObjectOutputStream(byteArrayOutputStream: ByteArrayOutputStream): ObjectOutputStream {
        // The constructor writes the stream header at once, so the output stream is no longer
        // empty after this call.
        return ObjectOutputStream(byteArrayOutputStream)
    }

    /**
     * Create an ObjectInputStream.
     *
     * @param byteArrayInputStream The stream to read objects from
     * @return a newly allocated ObjectInputStream
     */
    @Throws(IOException::class, StreamCorruptedException::class, SecurityException::class)
    fun createObjectInputStream(byteArrayInputStream: ByteArrayInputStream): ObjectInputStream {
        // The constructor reads and checks the header: an empty array fails with EOFException, bad
        // header bytes with StreamCorruptedException.
        return ObjectInputStream(byteArrayInputStream)
    }

    /**
     * Create a FileInputStream.
     *
     * @return a newly allocated FileInputStream
     */
    @Throws(IOException::class, FileNotFoundException::class)
    fun createFileInputStream(file: File): FileInputStream {
        // Throws FileNotFoundException when the file is missing, is a directory or can't be read.
        return FileInputStream(file)
    }

    /**
     * Create a FileOutputStream.
     *
     * @return a newly allocated FileOutputStream
     */
    @Throws(IOException::class, FileNotFoundException::class)
    fun createFileOutputStream(file: File): FileOutputStream {
        // Creates the file if it is missing and truncates it if it exists.
        return FileOutputStream(file)
    }

    /**
     * Create a FileOutputStream.
     *
     * @return a newly allocated FileOutputStream
     */
    @Throws(FileNotFoundException::class, SecurityException::class)
    fun createFileOutputStream(path: String): FileOutputStream {
        // Same as the File overload: creates or truncates the file at path.
        return FileOutputStream(path)
    }

    /**
     * Create a DataInputStream.
     *
     * @return a newly allocated DataInputStream
     */
    fun createDataInputStream(fileInputStream: FileInputStream): DataInputStream {
        // DataInputStream reads multi-byte values big-endian, unlike the buffer from
        // allocateLittleEndianBuffer.
        return DataInputStream(fileInputStream)
    }

    /**
     * Create a GZIPOutputStream.
     *
     * @return a newly allocated GZIPOutputStream
     */
    @Throws(IOException::class)
    fun createGzipOutputStream(fileOutputStream: FileOutputStream): GZIPOutputStream {
        // The gzip trailer is only written on finish or close; without it the file is not a valid
        // gzip file.
        return GZIPOutputStream(fileOutputStream)
    }

    @Throws(IOException::class, FileNotFoundException::class)
    fun openInputStream(file: File): FileInputStream = createFileInputStream(file)

    @Throws(IOException::class, FileNotFoundException::class)
    fun openOutputStream(file: File): FileOutputStream = createFileOutputStream(file)

    @Throws(FileNotFoundException::class, SecurityException::class)
    fun openOutputStream(path: String): FileOutputStream = createFileOutputStream(path)

    @Throws(FileNotFoundException::class, SecurityException::class)
    fun openFileOutputStream(path: String): FileOutputStream = createFileOutputStream(path)

    fun dataInputStream(fileInputStream: FileInputStream): DataInputStream = createDataInputStream(fileInputStream)

    @Throws(IOException::class)
    fun gzipOutputStream(fileOutputStream: FileOutputStream): GZIPOutputStream = createGzipOutputStream(fileOutputStream)

    companion object
}
