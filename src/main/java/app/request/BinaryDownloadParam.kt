/*
 * Download settings: a url, an optional path, an output stream defaulting to an in-memory buffer,
 * and a close flag.
 */
package app.request

import java.io.ByteArrayOutputStream
import java.io.OutputStream

data class BinaryDownloadParam @JvmOverloads constructor(
    var url: String,
    var path: String? = null,
    var out: OutputStream = ByteArrayOutputStream(),
    var close: Boolean = false
)
