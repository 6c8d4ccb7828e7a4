/*
 * Handles a captured media file. It first stores the file at capturePath through MediaSaver2 on
 * the injected dispatcher, using the media type that MediaUtils derives from that same path. It
 * then hands the path to the inherited attach step of BaseAttachMediaPathAction, which gets the
 * view model, path lookup, limit policy and UI converter passed through the constructor.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.common.media.MediaSaver2
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.utilities.media.MediaUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

internal class SaveMediaCapturedAction(
    private val capturePath: String,
    viewModel: ContentCreationViewModel,
    private val insertIntoMediaStoreUseCase: MediaSaver2,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val mediaUtils: MediaUtils,
    getAttachmentPath: GetAttachmentPath,
    attachMediaLimitPolicy: AttachMediaLimitPolicy,
    attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
) : BaseAttachMediaPathAction(viewModel, getAttachmentPath, attachMediaLimitPolicy, attachedMediaUiModelConverter) {

    override suspend fun execute() {
        // withContext suspends until the save returns, so attach starts only after the store has
        // finished, and attach runs back on the caller's context.
        withContext(ioDispatcher) {
            insertIntoMediaStoreUseCase.save(capturePath, mediaUtils.getMediaType(capturePath))
        }
        attach(capturePath, false)
    }
}
