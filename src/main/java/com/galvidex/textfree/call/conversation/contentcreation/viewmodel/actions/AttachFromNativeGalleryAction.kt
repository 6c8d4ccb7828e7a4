/*
 * Attaches media picked from the device gallery to the message being drafted. execute resolves
 * every selected URI to a temporary path, then gives the policy the combined count of current and
 * new items. If the policy reports the limit exceeded, the user is routed to a selection screen
 * listing all paths. Otherwise each path is validated and the valid ones are added. A loading flag
 * is set on the view model before this work and cleared after it.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import android.net.Uri
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.AttachmentPathException
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction as ContentCreationCommand
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2 as ContentCreationIntent
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import app.compose.AttachedMedia
import qualifier.ConnectionQualifier
import app.resources.StringIds
import app.result.Result

class AttachFromNativeGalleryAction(
    private val mediaUris: List<Uri>,
    private val viewModel: ContentCreationViewModel,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
    private val getAttachmentPath: GetAttachmentPath,
    private val getTempMediaPath: GetTempMediaPath,
    private val attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) : SuspendTask {

    override suspend fun execute() {
        // All work, including the view model calls, runs on the injected dispatcher. The loading
        // intent goes first so the UI can show progress while paths resolve.
        withContext(ioDispatcher) {
            viewModel.onIntent(ContentCreationIntent.UpdateMediaLoadingState(true))
            val currentAttachedMedia = viewModel.currentState.attachments
            val newlySelectedMediaPaths = getNewlySelectedPaths()

            // The two counts are summed before the check. For example, 2 attached items plus 3
            // resolved paths asks the policy about 5. URIs that failed to resolve are not counted.
            if (attachMediaLimitPolicy.exceedsLimit(currentAttachedMedia.size + newlySelectedMediaPaths.size)) {
                showAttachedMedia(currentAttachedMedia, newlySelectedMediaPaths)
            } else {
                handleLimitNotReached(newlySelectedMediaPaths)
            }

            viewModel.onIntent(ContentCreationIntent.UpdateMediaLoadingState(false))
        }
    }

    private suspend fun getNewlySelectedPaths(): List<String> {
        return withContext(ioDispatcher) {
            // Each URI resolves in its own coroutine. awaitAll keeps the input order, and
            // filterNotNull drops URIs that produced no temporary path.
            mediaUris
                .map { async { getTempMediaPath.resolve(it) } }.awaitAll().filterNotNull()
        }
    }

    private suspend fun handleLimitNotReached(
        newlySelectedMediaPaths: List<String>,
    ) {
        val pathsToBeAttached = mutableListOf<AttachedMedia>()
        // Failures are only tallied inside the loop, so at most one message is shown after it,
        // however many paths fail.
        var emptyPaths = 0
        var invalidVideo = false
        var oversizedVideo = false
        for (path in newlySelectedMediaPaths) {
            when (val pathResult = getAttachmentPath.getAttachmentPath(path)) {
                is Result.Success -> pathsToBeAttached.add(attachedMediaUiModelConverter.convert(pathResult.data))
                is Result.Error -> {
                    // Exceptions other than these three are ignored, and their path is simply left
                    // out.
                    when (pathResult.throwable) {
                        AttachmentPathException.EmptyPathException -> emptyPaths++
                        AttachmentPathException.InvalidPathException -> invalidVideo = true
                        AttachmentPathException.OversizedPathException -> oversizedVideo = true
                        else -> {}
                    }
                }
            }
        }

        when {
            // The branches are tried in order: an oversized video outranks an invalid one, which
            // outranks empty paths. With one empty and one oversized path, only the duration
            // message is sent.
            oversizedVideo ->
                viewModel.sendCommand(ContentCreationCommand.ShowVideoDurationExceededMessage(StringIds.video_duration_more_than_100_s))

            invalidVideo ->
                viewModel.sendCommand(ContentCreationCommand.ShowMediaCannotBeAttachedMessage(StringIds.video_cannot_be_attached))

            emptyPaths > 0 ->
                viewModel.sendCommand(ContentCreationCommand.ShowMediaCannotBeAttachedMessage(StringIds.media_could_not_be_attached))
        }
        // Successful items are added even when other paths failed. An empty list is still sent
        // when none succeeded.
        viewModel.onIntent(ContentCreationIntent.AddAttachments(pathsToBeAttached))
    }

    private fun showAttachedMedia(
        currentAttachedMedia: List<AttachedMedia>,
        newlySelectedMediaPaths: List<String>,
    ) {
        // Existing attachment paths come first, then the new ones with duplicates among themselves
        // removed. A new path equal to an existing one is still kept.
        val pathsToBeEditedAndAttached = currentAttachedMedia.map { it.path } + newlySelectedMediaPaths.distinct()
        viewModel.sendCommand(ContentCreationCommand.ShowMediaSelectionScreen(pathsToBeEditedAndAttached))
    }
}
