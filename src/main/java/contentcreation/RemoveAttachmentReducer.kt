/*
 * Drops attachments from the content-creation view state by path.
 */
package contentcreation

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState

class RemoveAttachmentReducer(
    private val mediaPathToRemove: String?
) : ViewStateMapper<ContentCreationViewState> {

    /**
     * Every item whose path equals mediaPathToRemove is removed, duplicates included; a null
     * argument matches only items whose path is null.
     */
    override suspend fun reduce(viewState: ContentCreationViewState) =
        viewState.copy(
            attachments = viewState.attachments.filter { it.path != mediaPathToRemove }
        )
}
