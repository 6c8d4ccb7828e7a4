package com.galvidex.base.providers

import java.io.FileInputStream
import java.io.FileNotFoundException
import javax.inject.Inject

class FileInputStreamProvider @Inject constructor() {

    /**
     * Open the given file path and return a stream to its data.  It is incumbent upon the caller to
     * close the file.
     *
     * @param path the file to open
     * @return An InputStream for this file
     * @throws FileNotFoundException if the file is missing
     */
    @Throws(FileNotFoundException::class)
    fun openFileInputStream(path: String): FileInputStream {
        // Also throws FileNotFoundException when the path is a directory or cannot be opened for
        // reading.
        return FileInputStream(path)
    }
}
