/*
 * Decides how clipboard text is pasted into the composer. execute checks for a URL first, then for
 * an image data URI, and otherwise sends the text unchanged as a PasteTextMessage command. A URL
 * that points at an image is attached from a temp path and removed from the pasted text. An
 * encoded image is decoded, saved to a temp file and attached. The work runs on the injected
 * default or IO dispatcher.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.textfree.call.util.EncryptionUtils
import com.galvidex.textfree.call.util.MediaContentType
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.MediaHelper
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.providers.UriProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ApiQualifier
import qualifier.ConnectionQualifier

class PasteTextAction(
    private val textFromClipboard: String,
    private val viewModel: ContentCreationViewModel,
    private val linkHelper: LinkHelper,
    private val uriProvider: UriProvider,
    private val networkUtils: NetworkUtils,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
    private val mediaHelper: MediaHelper,
    private val encryptionUtils: EncryptionUtils,
    private val bitmapUtils: BitmapUtils,
    private val getTempMediaPath: GetTempMediaPath,
    @ApiQualifier private val defaultDispatcher: CoroutineDispatcher,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    getAttachmentPath: GetAttachmentPath,
    attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
) : BaseAttachMediaPathAction(viewModel, getAttachmentPath, attachMediaLimitPolicy, attachedMediaUiModelConverter) {

    /**
     * Runs the chain on the default dispatcher: extract the encoded data, decode it from Base64,
     * save the result to a temp file, then attach that file. A null from extraction, decoding or
     * saving skips the remaining steps and shows the cannot-attach message; no text is pasted on
     * this path.
     */
    private suspend fun attachEncodedImage(pastedText: String) {
        withContext(defaultDispatcher) {
            encryptionUtils.extractImageData(pastedText)
                ?.let { bitmapUtils.decodeBase64(it) }
                ?.let { bitmapUtils.saveToTempFile(it) }
                ?.let {
                    attach(it)
                } ?: viewModel.sendCommand(
                ContentCreationAction.ShowMediaCannotBeAttachedMessage(
                    StringIds.media_could_not_be_attached
                )
            )
        }
    }

    private suspend fun attachMediaFromLink(pastedText: String, link: String) {
        // Without a connection the URL cannot be checked, so the whole text, link included, is
        // pasted as plain text.
        if (!networkUtils.isNetworkConnected()) {
            viewModel.sendCommand(ContentCreationAction.PasteTextMessage(pastedText))
            return
        }
        withContext(ioDispatcher) {
            // checkMediaUrl runs on the IO dispatcher with IMAGE as the expected type. Only a true
            // result leads to an attach; any other link falls back to pasting the text as it
            // stands.
            when (mediaHelper.checkMediaUrl(link, MediaContentType.IMAGE)) {
                true -> {
                    val targetFile = getTempMediaPath.resolve(uriProvider.parse(link))
                    // Once the image is attached, the remaining text is pasted without the link
                    attach(targetFile, doOnSuccessfulAttach = {
                        viewModel.sendCommand(
                            ContentCreationAction.PasteTextMessage(
                                pastedText.replace(link, "")
                            )
                        )
                    })
                }

                false -> {
                    viewModel.sendCommand(ContentCreationAction.PasteTextMessage(pastedText))
                }
            }
        }
    }

    override suspend fun execute() {
        // Empty clipboard text sends no command at all.
        if (textFromClipboard.isNotEmpty()) {
            // An empty result from firstUrl means no URL was found. Because the URL check comes
            // first, text that holds both a URL and a data URI goes down the link path.
            val link = linkHelper.firstUrl(textFromClipboard)
            when {
                link.isNotEmpty() -> {
                    attachMediaFromLink(textFromClipboard, link)
                }

                encryptionUtils.isImageDataUri(textFromClipboard) -> {
                    attachEncodedImage(textFromClipboard)
                }

                else -> {
                    viewModel.sendCommand(ContentCreationAction.PasteTextMessage(textFromClipboard))
                }
            }
        }
    }
}
