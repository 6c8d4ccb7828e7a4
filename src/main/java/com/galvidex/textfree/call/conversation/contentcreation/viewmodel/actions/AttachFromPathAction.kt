/*
 * Attaches an already known media path as is, with no Uri resolution, and calls the inherited
 * attach with the media limit check turned off. A null path is passed straight through to attach.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel

/**
 * Attaches the media path to a user message.
 */
internal class AttachFromPathAction(
    private val mediaPath: String?,
    private val viewModel: ContentCreationViewModel,
    attachMediaLimitPolicy: AttachMediaLimitPolicy,
    getAttachmentPath: GetAttachmentPath,
    attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
) : BaseAttachMediaPathAction(
    viewModel,
    getAttachmentPath,
    attachMediaLimitPolicy,
    attachedMediaUiModelConverter,
) {

    override suspend fun execute() {
        attach(mediaPath, enforceMediaLimit = false)
    }
}
