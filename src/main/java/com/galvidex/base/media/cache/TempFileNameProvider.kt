package com.galvidex.base.media.cache

import android.net.Uri

/**
 * Defines the functions that generate the name of a temporary file.
 */
interface TempFileNameProvider {

    /**
     * By default the name is the URI's hash code in decimal, so it can be negative, such as "-42",
     * and different URIs can share a name.
     */
    fun fileNameFor(uri: Uri): String = uri.hashCode().toString()

    /**
     * The part of a generated name that identifies the URI: its hash code in decimal, so the same
     * URI always gets the same name.
     */
    val Uri.baseName: String
        get() = hashCode().toString()
}
