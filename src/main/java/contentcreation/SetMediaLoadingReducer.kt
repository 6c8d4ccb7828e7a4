/*
 * Sets the media-loading flag in the content-creation view state to the value given at
 * construction, leaving the other fields untouched.
 */
package contentcreation

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState

class SetMediaLoadingReducer(
    private val isMediaLoading: Boolean
) : ViewStateMapper<ContentCreationViewState> {

    override suspend fun reduce(viewState: ContentCreationViewState) =
        viewState.copy(
            isMediaLoading = isMediaLoading
        )
}
