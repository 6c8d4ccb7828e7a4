package com.galvidex.textfree.call.util.file

import android.os.Environment
import java.io.File
import javax.inject.Inject

/**
 * Splits file paths into their parts.
 */
class PathUtils @Inject constructor() {

    /**
     * The file's name without its extension, and the extension without its dot, e.g.
     * "/media/photo.jpg" gives ("photo", "jpg"). A name without a dot has an empty extension.
     */
    fun splitNameAndExtension(path: String): Pair<String, String> {
        val fileName = File(path).name
        val dot = fileName.lastIndexOf('.')
        return if (dot <= 0) {
            fileName to ""
        } else {
            fileName.substring(0, dot) to fileName.substring(dot + 1)
        }
    }

    /**
     * Same as [splitNameAndExtension].
     */
    fun splitName(path: String): Pair<String, String> = splitNameAndExtension(path)

    /**
     * "internal" for a path in the device's data directory, "external" for any other.
     */
    fun getPathType(path: String): String =
        if (path.startsWith(Environment.getDataDirectory().absolutePath)) PATH_TYPE_INTERNAL else PATH_TYPE_EXTERNAL

    private companion object {
        const val PATH_TYPE_INTERNAL = "internal"
        const val PATH_TYPE_EXTERNAL = "external"
    }
}
