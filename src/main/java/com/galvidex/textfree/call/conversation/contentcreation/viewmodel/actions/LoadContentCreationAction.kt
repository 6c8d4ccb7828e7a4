/*
 * Sets up the compose screen from ContentCreationArguments. It first sends NavigateBack and then
 * looks up the conversation thread, by E.164 address if one is given or else by a positive group
 * id. It fills the message text from a draft with the signature appended. It then sends the thread
 * id and requests attachment of draft media. Media from the thread's stored draft image is
 * requested before the media paths passed in the arguments.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import account.api.AccountRepository
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction as ContentCreationSideEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import communications.ConversationThreadDao
import app.compose.ContentCreationArguments
import app.conversation2.ConversationThread
import app.conversation2.MessageType2

class LoadContentCreationAction(
    private val args: ContentCreationArguments,
    private val viewModel: ContentCreationViewModel,
    private val conversationThreadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
    private val shouldDisplayDraft: Boolean,
    private val signature: String?,
) : SuspendTask {
    override suspend fun execute() {
        viewModel.onIntent(ContentCreationAction2.NavigateBack)
        // A missing group id becomes 0, which, like any non-positive id, leads to no lookup.
        val groupId = args.groupId ?: 0L
        // The address takes precedence; the group id is only consulted when the address is null or
        // empty.
        val conversationThread = if (!args.addressE164.isNullOrEmpty()) {
            conversationThreadRepository.findThreadByPhoneNumber(
                phoneNumberE164 = args.addressE164,
                performExtraGroupChecks = true,
                accountId = accountRepository.getActiveAccount()?.id
            )
        } else if (groupId > 0) {
            conversationThreadRepository.findThreadByGroupId(
                groupId = groupId,
                accountId = accountRepository.getActiveAccount()?.id
            )
        } else {
            // neither an address nor a group id, so there is no thread to resolve
            null
        }

        // Without a thread, the argument draft is used and no message type is set.
        if (conversationThread == null) {
            postDraft(args.draftMessage, null, signature)
        } else {
            // Picks the thread's stored draft over the argument draft only when drafts are to be
            // displayed and the stored one is non-empty.
            val draftMessage = resolveSignature(conversationThread)
            postDraft(
                draftMessage = draftMessage,
                messageType = if (draftMessage.isNullOrEmpty()
                        .not()
                ) conversationThread.draftMessageType else null,
                signature = signature
            )

            // Non-positive thread ids are not sent.
            if (conversationThread.id > 0) viewModel.sendCommand(ContentCreationSideEffect.SetThreadId(conversationThread.id))
            if (shouldDisplayDraft) {
                if (!conversationThread.draftImageUrl.isNullOrEmpty()) {
                    // load draft only if we should display it
                    postSignature(conversationThread.draftImageUrl)
                }
            }
        }
        // Argument media paths are requested whether or not a thread was found, after any thread
        // draft image.
        postSignature(args.draftMediaPaths)
    }

    private fun resolveSignature(conversationThread: ConversationThread): String? =
        if (shouldDisplayDraft && !conversationThread.draftMessage.isNullOrEmpty()) {
            conversationThread.draftMessage
        } else {
            args.draftMessage
        }

    private fun postDraft(draftMessage: String?, messageType: MessageType2?, signature: String?) {
        // The signature is appended on a new line only if it is non-empty, the draft is non-null,
        // and the draft does not already contain it. Example: draft "Hello", signature "Bob" gives
        // "Hello\nBob"; draft "Hello\nBob" is sent unchanged; a null draft is sent as "" without
        // the signature.
        if (!signature.isNullOrEmpty() && draftMessage != null && !draftMessage.contains(
                signature
            )
        ) {
            viewModel.sendCommand(
                ContentCreationSideEffect.SetMessage(
                    "$draftMessage\n$signature",
                    messageType
                )
            )
        } else {
            viewModel.sendCommand(
                ContentCreationSideEffect.SetMessage(
                    draftMessage ?: "",
                    messageType
                )
            )
        }
    }

    /**
     * Null or empty input is ignored; otherwise the whole string is passed on as one
     * AttachAllDrafts value.
     */
    private fun postSignature(allDraftPaths: String?) {
        if (!allDraftPaths.isNullOrEmpty()) {
            viewModel.onIntent(
                ContentCreationAction2.AttachAllDrafts(
                    allDraftPaths = allDraftPaths
                )
            )
        }
    }
}
