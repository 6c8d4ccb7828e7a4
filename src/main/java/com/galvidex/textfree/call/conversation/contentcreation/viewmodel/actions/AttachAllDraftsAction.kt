/*
 * Attaches a batch of draft media given as one comma-separated string of paths. Each path is
 * parsed to a Uri and resolved to a temporary media path, with all of them resolved concurrently
 * on the IO dispatcher. Resolved paths already in the view model's attachments are dropped. The
 * remaining count is checked once against the limit policy: if the batch is too large, nothing is
 * attached, an error is shown and the screen navigates back. Otherwise each path goes to the
 * inherited attach with the per-item limit check turned off.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2 as ContentCreationIntent
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.utilities.providers.UriProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

/**
 * Adds all draft attachments to a user message.
 */
internal class AttachAllDraftsAction(
    private val allDraftPaths: String,
    private val viewModel: ContentCreationViewModel,
    private val uriProvider: UriProvider,
    private val getTempMediaPath: GetTempMediaPath,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
    getAttachmentPath: GetAttachmentPath,
    attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) : BaseAttachMediaPathAction(
    viewModel,
    getAttachmentPath,
    attachMediaLimitPolicy,
    attachedMediaUiModelConverter,
) {

    override suspend fun execute() {

        // Each draft path is trimmed, so "a, b" yields "a" and "b".
        val draftPathList = allDraftPaths.split(",").map { it.trim() }
        val temporaryPaths = getTemporaryMediaPaths(draftPathList)
        // Compared against resolved temporary paths, so a draft that is already attached is not
        // counted twice toward the limit.
        val newPaths = temporaryPaths.filterNot { draftPath ->
            viewModel.currentState.attachments.any { attachment ->
                attachment.path == draftPath
            }
        }

        // For example, 3 current attachments plus 2 new paths gives 5 for the limit check.
        val attachmentSize = viewModel.currentState.attachments.size + newPaths.size
        if (attachMediaLimitPolicy.exceedsLimit(attachmentSize)) {
            // The batch is all or nothing: if it is over the limit, none of the drafts are
            // attached.
            showLimitError(StringIds.media_limit_drafts_reached_error_body)
            return
        }

        attachAllDrafts(newPaths)
    }

    private suspend fun attachAllDrafts(allDraftPathsList: List<String>) {
        allDraftPathsList.forEach { path ->
            if (viewModel.currentState.attachments.any { attachment -> attachment.path == path }) {
                return@forEach
            }

            // The limit was already checked for the whole batch above.
            attach(path, enforceMediaLimit = false)
        }
    }

    private suspend fun getTemporaryMediaPaths(allDraftPathsList: List<String>): List<String> {
        return withContext(ioDispatcher) {
            // awaitAll keeps input order and fails if any resolution throws; paths that resolve to
            // null are silently dropped.
            allDraftPathsList.map { path ->
                async { getTempMediaPath.resolve(uriProvider.parse(path)) }
            }.awaitAll().filterNotNull()
        }
    }

    private fun showLimitError(errorStringId : Int) {
        viewModel.sendCommand(
            ContentCreationAction.ShowError(
                title = StringMessage(StringIds.media_limit_reached_error_title),
                errorMessage = StringMessage(errorStringId),
            )
        )
        // Navigates back after the error, so the user leaves the screen instead of staying on it.
        viewModel.onIntent(ContentCreationIntent.NavigateBack)
    }

}
