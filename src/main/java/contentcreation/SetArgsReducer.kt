/*
 * Stores the given content-creation arguments in the view state, returning a copy in which every
 * other field is unchanged.
 */
package contentcreation

import app.compose.ContentCreationArguments
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState

class SetArgsReducer(
    private val args: ContentCreationArguments
) : ViewStateMapper<ContentCreationViewState> {

    override suspend fun reduce(viewState: ContentCreationViewState): ContentCreationViewState =
        viewState.copy(
            arguments = args
        )
}
