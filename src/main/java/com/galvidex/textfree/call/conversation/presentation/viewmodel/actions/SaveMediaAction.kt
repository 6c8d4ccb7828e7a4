/*
 * Saves a list of media URLs to external storage through the use case and turns the returned
 * SaveResult into feedback sent through the view model. Success gives a toast, and each of the
 * three handled failures gives a dialog with its own message.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import androidx.annotation.StringRes
import app.resources.StringIds
import app.storage.SaveResult
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase

class SaveMediaAction internal constructor(
    private val mediaUrlList: List<String>,
    private val saveMediaToExternalStorageUseCase: SaveMediaToExternalStorageUseCase,
    private val viewModel: ConversationViewModel
) : SuspendTask {

    /**
     * Wraps the string resource in a dialog that needs no context and sends it as a ShowDialog
     * effect.
     */
    private fun showErrorDialog(@StringRes stringId: Int) {
        val message = StringMessage(stringId)
        val dialog = ContextlessDialogInfo(message = message)
        viewModel.sendCommand(ConversationEffect.ShowDialog(dialog))
    }

    override suspend fun execute() {
        // Any SaveResult value other than the four handled below reaches the empty else branch,
        // and the user sees no feedback.
        when (saveMediaToExternalStorageUseCase(mediaUrlList)) {
            SaveResult.SAVED -> {
                // The text depends on list size: two or more URLs give medias_saved, while one or
                // zero give media_saved.
                val stringId = if (mediaUrlList.size > 1) StringIds.medias_saved else StringIds.media_saved
                viewModel.sendCommand(ConversationEffect.ShowToast(StringMessage(stringId)))
            }

            SaveResult.STORAGE_PERMISSION_NEEDED -> {
                showErrorDialog(StringIds.storage_permission_needed_when_saving)
            }

            SaveResult.EXTERNAL_STORAGE_NOT_MOUNTED -> {
                showErrorDialog(StringIds.no_sdcard_found)
            }

            SaveResult.NOT_SUPPORTED -> {
                showErrorDialog(StringIds.media_unsupported_for_save)
            }

            else -> {}
        }
    }

}
