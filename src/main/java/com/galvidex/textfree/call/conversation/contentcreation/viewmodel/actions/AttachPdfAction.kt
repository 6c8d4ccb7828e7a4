/*
 * Attaches PDF documents by resolving each URI to a temporary path and passing it to the attach
 * routine inherited from BaseAttachMediaPathAction. That routine receives the view model, path
 * lookup, limit policy and converter through this constructor.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import android.net.Uri
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel

class AttachPdfAction(
    private val uris: List<Uri>,
    private val getTempMediaPath: GetTempMediaPath,
    viewModel: ContentCreationViewModel,
    getAttachmentPath: GetAttachmentPath,
    attachMediaLimitPolicy: AttachMediaLimitPolicy,
    attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
) : BaseAttachMediaPathAction(
    viewModel,
    getAttachmentPath,
    attachMediaLimitPolicy,
    attachedMediaUiModelConverter,
) {

    override suspend fun execute() {
        // URIs are handled one at a time in list order, unlike the concurrent gallery resolution.
        // A URI with no temporary path is skipped without any message.
        uris.forEach { uri ->
            getTempMediaPath.resolve(uri)?.let { path ->
                attach(path)
            }
        }
    }
}
