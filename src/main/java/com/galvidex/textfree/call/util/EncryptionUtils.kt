package com.galvidex.textfree.call.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Util class to encrypt strings to md5 or sha1
 */
@Singleton
class EncryptionUtils @Inject constructor() {

    /**
     * Encrypts a string to MD5
     * @param string String to be encoded
     * @return MD5 encoded string
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5(string: String): String = hash("MD5", string)

    /**
     * Encrypts a string to SHA1
     * @param string String to be encoded
     * @return SHA1 encoded string
     */
    fun sha1(string: String): String = hash("SHA1", string)

    /**
     * Receives and string and returns the image data included in it
     * @param encodedString String with image data
     * @return Image data without labels
     */
    fun extractImageData(encodedString: String): String? {
        // Keeps only the text after the last comma, e.g. "data:image/png;base64,AAAA" gives
        // "AAAA". Returns null for anything that is not an image data URI.
        return if (isImageDataUri(encodedString)) {
            encodedString.split(",").last()
        } else {
            null
        }
    }

    /**
     * Checks if a string contains image data
     * @param encodedString String with image data
     * @return True if string contains image data
     */
    fun isImageDataUri(encodedString: String): Boolean {
        // Requires the "data:image/" prefix and at least one comma, so extractImageData always has
        // a payload part to return.
        return encodedString.startsWith("data:image/") && encodedString.split(",").size >= 2
    }

    /** Same as [isImageDataUri]. */
    fun isEncodedImage(encodedString: String): Boolean = isImageDataUri(encodedString)

    /** Same as [extractImageData]. */
    fun decode(encodedString: String): String? = extractImageData(encodedString)

    private fun hash(algorithm: String, string: String): String =
        MessageDigest
            .getInstance(algorithm)
            .digest(string.toByteArray(Charsets.UTF_8))
            .fold(StringBuilder()) { sb, byte -> sb.append((byte.toInt() and 0xff).plus(0x100).toString(16).substring(1)) }
            .toString()
}
