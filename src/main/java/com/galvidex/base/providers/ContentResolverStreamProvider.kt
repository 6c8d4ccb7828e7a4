package com.galvidex.base.providers

import android.app.Application
import android.net.Uri
import java.io.FileNotFoundException
import java.io.InputStream
import javax.inject.Inject

/**
 * Provide an InputStream for a Uri when using openInputStream() from a ContentResolver.
 */
class ContentResolverStreamProvider @Inject constructor(
    private val application: Application,
) {
    /**
     * Open an InputStream to the given Uri.
     *
     * @param uri The Uri to stream
     * @return An InputStream, or null if not able to open.
     */
    @Throws(FileNotFoundException::class)
    fun openStream(uri: Uri): InputStream? {
        // The caller must close the stream. Using the Application's resolver keeps no Activity
        // alive.
        return application.contentResolver.openInputStream(uri)
    }
}
