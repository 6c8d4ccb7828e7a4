/*
 * Empties the attachment list in the content-creation view state and leaves every other field as
 * it was.
 */
package contentcreation

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState

class ClearAttachmentsReducer : ViewStateMapper<ContentCreationViewState> {
    override suspend fun reduce(viewState: ContentCreationViewState) = viewState.copy(
        attachments = emptyList()
    )
}
