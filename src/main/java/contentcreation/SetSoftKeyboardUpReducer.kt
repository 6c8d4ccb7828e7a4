/*
 * Records whether the soft keyboard is up in the content-creation view state, returning a copy
 * with only that flag changed.
 */
package contentcreation

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState

class SetSoftKeyboardUpReducer(
    private val isSoftKeyboardUp: Boolean
) : ViewStateMapper<ContentCreationViewState> {

    override suspend fun reduce(viewState: ContentCreationViewState): ContentCreationViewState =
        viewState.copy(
            isSoftKeyboardUp = isSoftKeyboardUp
        )
}
