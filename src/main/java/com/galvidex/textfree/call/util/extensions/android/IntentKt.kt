package com.galvidex.textfree.call.util.extensions.android

import android.content.Intent
import android.net.Uri

/**
 * The content URIs a picker returned: every item of a multiple selection, else the single data URI.
 */
fun Intent.getContentUris(): List<Uri> {
    val clip = clipData ?: return listOfNotNull(data)
    return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
}
