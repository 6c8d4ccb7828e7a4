package com.galvidex.utilities.file

import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 *
 * Validators
 */
@Singleton
class FileValidator @Inject constructor() {

    /**
     * Checks the part of the path from its last File.separator on; throws if the path has no separator
     */
    fun isValidPath(filePath: String): Boolean {
        // The substring keeps the separator itself, so "/dir/a-b.gz" checks "/a-b.gz". That fails
        // because matches needs the whole part to be '/', word characters or '.'.
        val lastIndexOfSeparator: Int = filePath.lastIndexOf(File.separator)
        if (lastIndexOfSeparator <= -1) {
            throw IllegalArgumentException("not a proper path, path must have a /")
        }
        return filePath.substring(lastIndexOfSeparator).matches(pathRegex)
    }

    /**
     * Checks if path contains a file scheme such as file://path
     */
    fun containsFileScheme(path: String?): Boolean {
        // Only a leading "file:" scheme counts, so "/profile.jpg" returns false.
        return path != null && path.startsWith("file:", ignoreCase = true)
    }

    companion object {
        private val pathRegex = Regex("""^[/\w.]*""")
    }
}
