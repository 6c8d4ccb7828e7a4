/*
 * Replaces the whole attachment list in the content-creation view state with the given one; unlike
 * appending, earlier attachments are discarded.
 */
package contentcreation

import app.compose.AttachedMedia
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState

class SetAttachmentsReducer(
    private val newAttachments: List<AttachedMedia>
) : ViewStateMapper<ContentCreationViewState> {

    override suspend fun reduce(viewState: ContentCreationViewState) =
        viewState.copy(
            attachments = newAttachments
        )
}
