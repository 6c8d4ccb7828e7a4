package com.galvidex.utilities.file

import android.app.Application
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import resources.R
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerFileProvider @Inject constructor(
    private val application: Application
) {

    /**
     * The path is computed once, on first use. If external storage is missing then, the brand
     * directory is "" and the cached path stays "/pinger/.download".
     */
    private val downloadPath: String by lazy {
        getPingerDirectory() + File.separator + "pinger" + File.separator + DOWNLOAD_FOLDER
    }

    fun getExternalCacheDir(): File? = application.externalCacheDir

    fun getExternalFilesDir(type: String? = null): File? = application.getExternalFilesDir(type)

    /**
     * Returns the brand directory inside the external files directory, creating it if needed,
     * or an empty string when external storage is unavailable.
     */
    fun getPingerDirectory(): String {
        // The mkdirs result is ignored, so the path is returned even if creation failed.
        return getExternalFilesDir()?.let { externalFilesDir ->
            val path = externalFilesDir.path + File.separator + application.getString(R.string.brand_name)
            val directory = File(path)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            path
        } ?: ""
    }

    fun getDownloadDirectory(): File {
        return File(downloadPath)
    }

    /**
     * Prefix put before an absolute cache path to make a file path the camera navigator can
     * resolve; such paths are used as they are, so the prefix is empty.
     */
    fun getPathPrefix(): String = ""

    fun getCacheDirectory(): File {
        return application.cacheDir
    }

    fun getFilesDirectoryPath(): String {
        return application.filesDir.absolutePath
    }

    fun parseUri(filePath: String): Uri {
        return Uri.parse(filePath)
    }

    fun getFileUri(file: File): Uri {
        // The authority must match the one the provider is declared with. getUriForFile throws
        // IllegalArgumentException for files outside the configured paths.
        return FileProvider.getUriForFile(
            application,
            application.getString(R.string.utilities_file_provider_authority),
            file
        )
    }

    fun isExternalStorageMounted(): Boolean {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted" == Environment.getExternalStorageState()
    }

    companion object {
        private const val DOWNLOAD_FOLDER = ".download"
    }
}
