/*
 * Pastes a picture held in clipboard preferences: the stored copied value is resolved to a media
 * path through GetMediaPathUseCase, handed to the inherited attach step, and then cleared. Nothing
 * happens when no value is stored.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.common.store.preferences.ClipboardPreferences
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase

class PastePictureAction(
    viewModel: ContentCreationViewModel,
    private val preferences: ClipboardPreferences,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    attachMediaLimitPolicy: AttachMediaLimitPolicy,
    getAttachmentPath: GetAttachmentPath,
    attachedMediaUiModelConverter: AttachedMediaUiModelConverter
) : BaseAttachMediaPathAction(viewModel, getAttachmentPath, attachMediaLimitPolicy, attachedMediaUiModelConverter) {
    override suspend fun execute() {
        preferences.copiedValue?.let {
            // The value is cleared only after resolving and attaching return, so if either throws,
            // the copied value stays in preferences for a later paste.
            val media = getMediaPathUseCase.resolveMediaPath(it)
            attach(media)
            // The copied value is consumed once it has been attached
            preferences.setCopiedValue(null)
        }
    }
}
