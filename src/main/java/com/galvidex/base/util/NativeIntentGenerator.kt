/*
 * Builds and launches system intents for taking a photo or video and for picking content, sending
 * results through a caller's ActivityResultLauncher. For capture, it picks an output file, makes
 * sure its directory exists and turns the file into a shareable Uri. It then adds that Uri and the
 * grant flags to the intent, so the camera app can write to it.
 */
package com.galvidex.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject

class NativeIntentGenerator @Inject constructor(
    private val pingerFileProvider: PingerFileProvider,
    private val fileProvider: FileProvider,
    private val intentProvider: IntentProvider,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    /**
     * Returns the output Uri even when no camera activity exists, so the caller must not assume
     * the file was written. The default duration limit is 100, and it is used only in video mode.
     */
    fun createCaptureUri(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        isVideoMode: Boolean = false,
        maxDurationInVideoMode: Int = 100,
        capturePath: String? = null
    ): Uri {
        // In case no path is passed, generate a new path
        val imageFileLocation =
            capturePath ?: (pingerFileProvider.getPingerDirectory() + String.format(
                if (isVideoMode) "/sl%d.mp4" else "/sl%d.jpg",
                System.currentTimeMillis()
            ))
        val imageFile = fileProvider.resolveFile(imageFileLocation)

        val imagesDir = imageFile.parentFile
        // The capture app expects the target folder to exist, so a missing parent folder is
        // created.
        if (imagesDir == null || !imagesDir.exists()) {
            imagesDir?.mkdirs()
        }
        val uri: Uri = pingerFileProvider.getFileUri(imageFile)

        val intent = if (isVideoMode) {
            intentProvider.createIntent(MediaStore.ACTION_VIDEO_CAPTURE)
        } else {
            intentProvider.createIntent(MediaStore.ACTION_IMAGE_CAPTURE)
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        if (isVideoMode) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDurationInVideoMode)
        }

        // Read and write grants let the receiving app write the capture into the provider-backed
        // Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // A missing handler is only logged by intent action, never thrown to the caller.
            crashlyticsLogger.log(String.format("ActivityNotFoundException: Could not open the %s", intent.action))
        }

        return uri
    }

    fun launchContentPicker(
        launcher: ActivityResultLauncher<Intent>,
        intentType: String?,
        allowedMimeTypes: Array<String>,
        allowMultipleSelections: Boolean,
    ) {
        // An empty mime list makes this return without launching anything.
        if (allowedMimeTypes.isEmpty()) {
            return
        }
        val pickContentIntent = intentProvider.createIntent(Intent.ACTION_GET_CONTENT).apply {
            // A null intentType falls back to the first allowed mime type, while EXTRA_MIME_TYPES
            // still offers the full list.
            type = intentType ?: allowedMimeTypes.first()
            putExtra(Intent.EXTRA_MIME_TYPES, allowedMimeTypes)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultipleSelections)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        launcher.launch(pickContentIntent)
    }
}
