/*
 * Describes a string resource to show, with an optional format argument, an argument resource and
 * a lowercasing flag.
 */
package com.galvidex.base.util

data class StringMessage(
    val stringId: Int = -1,
    val formatArg: Any? = null,
    val formatArgId: Int? = null,
    val shouldLowercase: Boolean = false
) {
    companion object {
        const val TYPE_VALUE_WELCOME = 1
    }
}
