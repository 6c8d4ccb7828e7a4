/*
 * Decides how to open a tapped conversation attachment and sends the matching effect to the view
 * model. execute branches on the media type: images, GIFs and audio are opened straight from the
 * url, while videos and PDFs first resolve a local path on the IO dispatcher and then either open
 * the existing file or ask for a remote download. Those downloadable cases go through
 * dispatchCommand, which wraps the effect in a storage permission request below Android Q. Any
 * other type is reported to analytics and the unified logger, and nothing is opened.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import app.conversation2.MediaType
import app.conversation2.MessageState
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.base.util.toPairOf
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.FileValidator
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.FileProvider
import communications.ConversationItemDao
import java.io.File
import java.util.logging.Level
import kotlinx.coroutines.withContext

class MediaOpenedAction(
    private val viewModel: ConversationViewModel,
    private val mediaUtils: MediaUtils,
    private val fileValidator: FileValidator,
    private val fileHandler: FileHandler,
    private val pingerLogger: PingerLogger,
    private val sdkChecker: SdkChecker,
    private val url: String,
    private val mediaType: MediaType,
    private val localMediaPath: String?,
    private val messageState: MessageState,
    private val conversationItemId: Long,
    private val analytics: AnalyticsLogger2,
    private val communicationsRepository: ConversationItemDao,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val pingerFileProvider: PingerFileProvider,
    private val fileProvider: FileProvider
) : SuspendTask {
    companion object {}

    override suspend fun execute() {
        when (mediaType) {
            MediaType.Image, MediaType.Gif -> emitConversationCommand()
            // Video and PDF need a file on disk, so only these go through path resolution and may
            // lead to a download.
            MediaType.Video,
            MediaType.Pdf,
                -> handleDownloadableMedia()

            // Audio is opened by url with no local lookup and no permission gate.
            MediaType.Audio -> emitUrlCommand()
            else -> reportUnsupportedMediaType(url)
        }
    }

    /**
     * Resolve the local path used to open media.
     * Falls back to the url when it is a file reference, then to the stored item.
     */
    private suspend fun resolveLocalMediaPath(): String? = withContext(coroutineDispatcherProvider.ioDispatcher) {
        // An empty localMediaPath counts as missing, so localMediaPath "" with a file-scheme url
        // yields the url. If neither applies, the DAO lookup by conversationItemId may still
        // return null, which the caller treats as no local file.
        localMediaPath
            .takeUnless { it.isNullOrEmpty() }
            ?: url.takeIf { fileValidator.containsFileScheme(url) && it.isNotEmpty() }
            ?: communicationsRepository.getServerExternalId(conversationItemId)
    }

    private fun emitUrlCommand() {
        viewModel.sendCommand(ConversationEffect.OpenAudio(url))
    }

    private suspend fun handleDownloadableMedia() {
        val localPath = resolveLocalMediaPath()
        // While the message is still downloading media, the tap does nothing, so no second
        // download or open is started.
        if (messageState != MessageState.DOWNLOADING_MEDIA) {
            // A path that is null, empty or points to no existing file falls through to the
            // download branch instead.
            if (localPath?.isNotEmpty() == true && fileHandler.fileExists(localPath)) {
                when (mediaType) {
                    is MediaType.Video -> {
                        dispatchCommand(ConversationEffect.OpenLocalVideo(conversationItemId, localPath))
                    }
                    is MediaType.Pdf -> {
                        trackAttachmentPreview()

                        // The local path is turned into a File and then into a Uri through
                        // pingerFileProvider; the PDF effect carries that Uri as a string.
                        val file: File = fileProvider.resolveFile(localPath)
                        val pdfPath = pingerFileProvider.getFileUri(file)
                        dispatchCommand(ConversationEffect.OpenPdf(pdfPath.toString()))
                    }
                    else -> reportUnsupportedMediaType(localPath)
                }
            } else {
                // With an empty url there is nothing to download, so the tap is ignored without
                // any effect.
                if (url.isNotEmpty()) {
                    dispatchCommand(ConversationEffect.DownloadRemoteMedia(conversationItemId, url))
                }
            }
        }
    }

    private fun emitConversationCommand() {
        viewModel.sendCommand(ConversationEffect.OpenImage(conversationItemId, url))
    }

    private fun trackAttachmentPreview() {
        analytics.logEvent(AnalyticType.TECHNICAL, "AttachmentScreen_AttachmentPreview")
    }

    /**
     * The parameter shadows the mediaType property: the type logged here is derived again from the
     * given path by mediaUtils.
     */
    private fun reportUnsupportedMediaType(localPath: String) {
        val mediaType = mediaUtils.getMediaType(localPath)
        analytics.logEvent(AnalyticType.TECHNICAL, "Unsupported_media_type_attempted", mediaType.name.toPairOf())
        pingerLogger.logToUnifiedLogger(Level.SEVERE, "Did not expect media type of $mediaType")
    }

    /**
     * From Android Q up the effect is sent at once; below it, a permission request is sent whose
     * callback sends the original effect only after the permission is granted.
     */
    private fun dispatchCommand(effect: ConversationEffect) {
        if (sdkChecker.isAtLeastAndroidQ()) {
            viewModel.sendCommand(effect)
        } else {
            viewModel.sendCommand(
                ConversationEffect.RequestStoragePermission(
                    onPermissionGranted = { viewModel.sendCommand(effect) }
                )
            )
        }
    }
}
