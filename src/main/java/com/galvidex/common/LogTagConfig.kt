package com.galvidex.common

import com.galvidex.common.net.PlatformName
import com.galvidex.textfree.R

/**
 * Where the parts of the logger's tag are read from: a string resource (first part) and the
 * [PlatformName] annotation on a holder class (last part); the call hash goes between them.
 *
 * The values here are placeholders: the resource is an empty string and the holder carries an
 * empty annotation value.
 */
object LogTagConfig {

    @JvmField
    val nameResId: Int = R.string.common_log_tag_part

    @JvmField
    val annotatedClass: Class<*> = LogTagHolder::class.java

    /** Placeholder holder: its [PlatformName] value is empty. */
    @PlatformName
    private class LogTagHolder
}
