package com.galvidex.textfree.call.util

import android.util.Base64

/**
 * Base64 text to bytes and back.
 */
object Base64Codec {

    /** Throws IllegalArgumentException for text that is not Base64. */
    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
