/*
 * Starts the system camera or image picker for a result, using intents, URIs and files from
 * injected providers. For a capture, the file is resolved from capturePath, its parent directories
 * are created first, and its URI is handed to the camera as the output. The caller's requestCode
 * identifies the result when it comes back to the activity.
 */
package com.galvidex.utilities.navigation

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.utilities.providers.UriProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NativeCameraNavigator @Inject constructor(
    private val pingerFileProvider: PingerFileProvider,
    private val intentProvider: IntentProvider,
    private val uriProvider: UriProvider,
    private val fileProvider: FileProvider,
) {

    @Suppress("DEPRECATION")
    fun captureImage(activity: Activity, capturePath: String, requestCode: Int) {
        val capturedFile = fileProvider.resolveFile(capturePath)
        // The parent is only created when there is one and it does not exist yet.
        if ((capturedFile.parentFile != null) && !capturedFile.parentFile.exists()) {
            capturedFile.parentFile.mkdirs()
        }
        val takePictureIntent = intentProvider.createIntent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes to the URI from PingerFileProvider, not to a raw file path.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pingerFileProvider.getFileUri(capturedFile))
        activity.startActivityForResult(takePictureIntent, requestCode)
    }

    @Suppress("DEPRECATION")
    fun pickImage(activity: Activity, requestCode: Int) {
        val photoPickerIntent = intentProvider.createIntentWithData(Intent.ACTION_PICK, uriProvider.getImagesUri())
        // Limits the picker to any image MIME type.
        photoPickerIntent.type = "image/*"
        activity.startActivityForResult(photoPickerIntent, requestCode)
    }

    companion object
}
