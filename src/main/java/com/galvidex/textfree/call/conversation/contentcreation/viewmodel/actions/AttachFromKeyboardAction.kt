/*
 * Attaches media inserted from the keyboard by resolving its Uri to a temporary media path. That
 * path goes to the inherited attach with the default limit enforcement.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import android.net.Uri
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel

/**
 * Attaches media inserted from the keyboard to a user message.
 */
internal class AttachFromKeyboardAction(
    private val uri: Uri?,
    viewModel: ContentCreationViewModel,
    private val getTempMediaPath: GetTempMediaPath,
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
        // A null uri, or a resolution that returns null, passes a null path to attach; how that is
        // handled depends on the base class.
        val path = uri?.let { getTempMediaPath.resolve(it) }
        attach(path)
    }
}
