/*
 * Builds the final result of media selection from the view model's current previews and sends it
 * back as a SendResult command.
 */
package app.mediaselection.intents

import app.compose.AttachedMedia
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionResult
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewModel
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewState

internal class LoadSelectedMediaIntent(
    private val viewModel: MediaSelectionViewModel
) : SuspendTask {

    override suspend fun execute() {
        // Only previews where hasSelection() is true are kept, and they are ordered by
        // selectedPosition so the attachments follow the order of selection rather than the list
        // order before each is wrapped in AttachedMedia.
        viewModel.sendCommand(
            MediaSelectionResult.SendResult(
                viewModel.currentState.previews
                    .filter { previewState -> previewState.hasSelection() }
                    .sortedBy { previewState -> previewState.selectedPosition }
                    .map { previewState -> AttachedMedia(previewState) }
            )
        )
    }
}
