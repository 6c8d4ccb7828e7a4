/*
 * Shares a link through the Android share sheet and, on SDKs that support it, enriches the share
 * with a title and preview image from the link's metadata. handleNativeShare chooses the path. In
 * the rich path, it downloads metadata on the injected dispatcher, saves the preview image to the
 * cache, and turns that file into a content Uri. It then returns to the main dispatcher to call
 * startShareIntent. In the plain path, it calls startShareIntent directly with no title or image.
 */
package com.galvidex.textfree.call.deeplinks

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import com.galvidex.base.media.MediaSaver
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.OperationResult
import com.galvidex.textfree.call.linkpreview.UrlGraphMetadataDownloader
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.IntentProvider
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class NativeShareDeeplinkHandler @Inject constructor(
    private val urlGraphMetadataDownloader: UrlGraphMetadataDownloader,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val mediaSaver: MediaSaver,
    private val pingerFileProvider: PingerFileProvider,
    private val sdkChecker: SdkChecker,
    private val intentProvider: IntentProvider,
    private val analytics: AnalyticsLogger2
) {

    companion object {}

    /**
     * A null image URL returns null without any download. Otherwise the image is written to one
     * fixed file name in the external cache directory, so each preview overwrites the previous
     * one. The method returns whatever MediaSaver returns for that save.
     */
    suspend fun saveImagePreview(image: String?): String? {
        return image?.let { url ->
            val file = File(pingerFileProvider.getExternalCacheDir(), "native_share_preview_image.png")
            mediaSaver.saveHttpsLinkToFile(url, file.path)
        }
    }

    /**
     * A null path gives a null Uri. Otherwise the file provider maps the file to a Uri that
     * another app can be granted access to.
     */
    fun toContentUri(imagePath: String?): Uri? {
        return imagePath?.let { path ->
            pingerFileProvider.getFileUri(File(path))
        }
    }

    fun handleNativeShare(
        text: String?,
        activity: Activity
    ) {
        // Null or empty text does nothing, so no share sheet is shown.
        text?.let { linkText ->
            if (text.isNotEmpty()) {
                if (sdkChecker.isRichSharePreviewSupported()) {
                    CoroutineScope(coroutineDispatcher).launch {
                        when (val result = urlGraphMetadataDownloader.downloadMetadata(linkText)) {
                            is OperationResult.Success -> {
                                val data = result.data
                                // The image is saved and converted before the analytics event, so
                                // a missing imageUrl leads to a null Uri and a share without a
                                // preview.
                                val imagePath = saveImagePreview(data.imageUrl)
                                val image = toContentUri(imagePath)
                                analytics.logEvent(
                                    AnalyticsLogger2.AnalyticType.CLIENT,
                                    "native_share_metadata_success"
                                )
                                // The rest runs on the connection dispatcher, so this switches to
                                // Main before the activity is started.
                                withContext(Dispatchers.Main) {
                                    startShareIntent(linkText, activity, data.title, image)
                                }
                            }

                            is OperationResult.Failure -> {
                                // When the metadata download fails, the share still happens, just
                                // without a title or image.
                                analytics.logEvent(
                                    AnalyticsLogger2.AnalyticType.CLIENT,
                                    "native_share_metadata_fail"
                                )
                                withContext(Dispatchers.Main) {
                                    startShareIntent(linkText, activity, null, null)
                                }
                            }
                        }
                    }
                } else {
                    startShareIntent(linkText, activity, null, null)
                }
            }
        }
    }

    /**
     * The description and imageUri default to null, which is what the plain-share callers pass
     * explicitly.
     */
    fun startShareIntent(linkText: String?, activity: Activity, description: String? = null, imageUri: Uri? = null) {
        val intent = intentProvider.createIntent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // The link text is always prefixed with a single space.
            putExtra(Intent.EXTRA_TEXT, " $linkText")
            // The title extra is added only for a non-empty description, so an empty metadata
            // title is dropped.
            if (description?.isNotEmpty() == true) {
                putExtra(
                    Intent.EXTRA_TITLE,
                    description
                )
            }
            // Attach the preview image and let the chooser read it
            imageUri?.let { uri ->
                clipData = ClipData.newRawUri("", uri.normalizeScheme())
                // This assignment replaces any existing flags with just the read grant.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
        }

        // Passing a null chooser title leaves the chooser to use its default heading.
        val intentChooser = Intent.createChooser(intent, null)
        activity.startActivity(intentChooser)
    }
}
