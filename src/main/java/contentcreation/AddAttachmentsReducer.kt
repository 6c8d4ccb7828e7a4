/*
 * Appends a batch of media to the attachment list in the content-creation view state, keeping
 * existing items first and in order.
 */
package contentcreation

import app.compose.AttachedMedia
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState

class AddAttachmentsReducer(
    private val newAttachments: List<AttachedMedia>
) : ViewStateMapper<ContentCreationViewState> {

    /**
     * List plus keeps duplicates, so adding an item that is already attached leaves it in the list
     * twice.
     */
    override suspend fun reduce(viewState: ContentCreationViewState) =
        viewState.copy(
            attachments = viewState.attachments + newAttachments
        )
}
