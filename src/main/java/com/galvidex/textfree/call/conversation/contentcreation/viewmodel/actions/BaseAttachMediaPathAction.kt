/*
 * Attaches one media path to the content-creation state and reports any failure to the user.
 * Subclasses call the protected attach method, which checks the attachment limit, marks media as
 * loading, and resolves the path through GetAttachmentPath. A successful result is converted to a
 * UI model and reduced into the view model's state as AddAttachments. An error is mapped to a
 * user-facing message where possible. Both outcomes clear the loading flag afterwards.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.AttachmentPathException
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction as ContentCreationSideEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import app.resources.StringIds
import app.result.Result

/**
 * Holds no mutable state of its own; every read and write goes through the shared
 * ContentCreationViewModel.
 */
abstract class BaseAttachMediaPathAction(
    private val viewModel: ContentCreationViewModel,
    private val getAttachmentPath: GetAttachmentPath,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
    private val attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
) : SuspendTask {
    /**
     * Matches the throwable by equality against the three AttachmentPathException values. Any
     * other throwable returns null, so no message is shown, but the caller still clears the
     * loading flag.
     */
    private fun mapErrorToUiEvent(error: Result.Error): ContentCreationSideEffect? =
        when(error.throwable) {
            AttachmentPathException.EmptyPathException ->
                ContentCreationSideEffect.ShowMediaCannotBeAttachedMessage(StringIds.media_could_not_be_attached)
            AttachmentPathException.InvalidPathException ->
                ContentCreationSideEffect.ShowMediaCannotBeAttachedMessage(StringIds.video_cannot_be_attached)
            AttachmentPathException.OversizedPathException ->
                ContentCreationSideEffect.ShowVideoDurationExceededMessage(StringIds.video_duration_more_than_100_s)
            else -> null
        }

    /**
     * With enforceMediaLimit false, media is added regardless of how many attachments already
     * exist; the callback runs only on success.
     */
    protected suspend fun attach(
        mediaPath: String?,
        enforceMediaLimit: Boolean = true,
        doOnSuccessfulAttach: () -> Unit = {}
    ) {
        // The limit is checked against the count before this item is added. Returning here happens
        // before the loading flag is set, so no loading state needs undoing.
        if (enforceMediaLimit && attachMediaLimitPolicy.reachesLimit(viewModel.currentState.attachments.size)) {
            viewModel.sendCommand(
                ContentCreationSideEffect.ShowError(
                    StringMessage(
                        StringIds.media_limit_reached_error_title
                    ),
                    StringMessage(StringIds.media_limit_reached_error_body)
                )
            )
            return
        }

        // Loading is switched on before the suspending lookup, and both result branches switch it
        // off again.
        viewModel.onIntent(ContentCreationAction2.UpdateMediaLoadingState(true))
        val path = getAttachmentPath.getAttachmentPath(mediaPath)
        when(path) {
            is Result.Success -> {
                // createReducer may return null, in which case nothing is added, yet the callback
                // and the loading reset below still run.
                viewModel.reducerFactory.createReducer(
                    ContentCreationAction2.AddAttachments(
                        listOf(
                            attachedMediaUiModelConverter.convert(path.data)
                        )
                    )
                )?.let { viewModel.reduce(it) }
                // Runs after the reduce, so the callback sees the new attachment in state, and
                // before loading is cleared.
                doOnSuccessfulAttach()
                viewModel.onIntent(ContentCreationAction2.UpdateMediaLoadingState(false))
            }
            is Result.Error -> {
                val errorUiEvent = mapErrorToUiEvent(path)
                if(errorUiEvent != null) viewModel.sendCommand(errorUiEvent)
                viewModel.onIntent(ContentCreationAction2.UpdateMediaLoadingState(false))
                return
            }
        }
    }
}
