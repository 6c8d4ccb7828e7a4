/*
 * Handles one screen action per call by branching on its type. The branches send, resend or submit
 * form messages through conversationKit, upload files, update the stored per-conversation draft in
 * messagingStorage, or change the view state through state.update. It runs as an extension of the
 * view model, so it reads the current state from stateFlow and writes through state. The scope
 * argument is used only by uploadFilesFor.
 */
package zendesk.messaging.android.internal.conversationscreen

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.MessageStatus

@Suppress("LongMethod", "ComplexMethod")
internal suspend fun ConversationScreenViewModel.dispatchActionCoroutine(scope: CoroutineScope, action: ConversationScreenAction) {
    when (action) {
        is ConversationScreenAction.SendTextMessage -> {
            val conversationId = action.conversationId
            // The author is taken from the conversation in the current state at dispatch time,
            // while the target id comes from the action.
            val textMessage = Message.create(
                MessageContent.Text(action.text),
                stateFlow.value.conversation.authorFor(),
                action.metadata,
                action.payload
            )
            conversationKit.sendMessage(textMessage, conversationId)
            // Clears the saved draft text for this conversation only after sendMessage has
            // returned.
            messagingStorage.update(conversationId) {
                it.copy(text = "")
            }
            state.update {
                it.copy(messageSent = true)
            }
        }

        is ConversationScreenAction.ResendMessage -> {
            val message = action.messageEntry
            val conversationId = action.conversationId

            // Sends the stored Message object again unchanged, without building a new one through
            // Message.create.
            conversationKit.sendMessage(message.message, conversationId)
        }

        is ConversationScreenAction.SubmitForm -> {
            val conversationId = action.conversationId
            // Only a Failed status takes the copy path. Every other status takes the else branch,
            // which drops the stored pending response for this form and creates a new message.
            val message = when (action.formEntry.message.status) {
                // A failed form message is resent with the new response as its content
                is MessageStatus.Failed -> action.formEntry.message.copy(
                    content = MessageContent.FormResponse(
                        action.formEntry.id,
                        action.fields
                    )
                )

                else -> {
                    messagingStorage.update(conversationId) {
                        it.copy(
                            formResponses = it.formResponses.apply {
                                remove(action.formEntry.id)
                            }
                        )
                    }

                    Message.create(
                        MessageContent.FormResponse(action.formEntry.id, action.fields),
                        stateFlow.value.conversation.authorFor()
                    )
                }
            }
            // Both branches end in the same send call. The copied message keeps every field of the
            // original except its content.
            conversationKit.sendMessage(message, conversationId)
        }

        is ConversationScreenAction.SendAttachments ->
            uploadFilesFor(scope, action.files, action.conversationId)

        is ConversationScreenAction.UploadFile ->
            conversationKit.uploadFile(action.file, action.conversationId)

        is ConversationScreenAction.ReloadConversation ->
            conversationKit.reloadConversation()

        is ConversationScreenAction.ShowDeleteDialog ->
            state.update { it.clearLoadingStateFor() }

        is ConversationScreenAction.HideDeleteDialog ->
            state.update { it.resetStateFor() }

        is ConversationScreenAction.ShowMenu ->
            state.update { it.buildInitialStateFor() }

        is ConversationScreenAction.MarkRead ->
            state.update { it.showConversationReadyFor() }

        is ConversationScreenAction.UpdatePersistence -> {
            val conversationId = action.conversationId
            val text = action.text

            // Loads the stored entry, replaces only its text and saves it back, so its other
            // stored fields such as formResponses are kept.
            messagingStorage.save(
                messagingStorage.load(conversationId).copy(text = text)
            )
        }

        is ConversationScreenAction.SelectPhoto -> loadMoreMessagesFor(action)

        is ConversationScreenAction.DismissError -> dismissError()

        is ConversationScreenAction.ResetInput ->
            state.update { it.copy(shouldResetInput = false) }

        is ConversationScreenAction.StartUpload -> {
            // Marks the action as LOADING in state before sendPostback suspends, so the pending
            // status is set during the request.
            updatePostbackStatusFor(action.actionId, LoadStatus.LOADING, action.actionText)
            conversationKit.sendPostback(action.conversationId, action.actionId)
        }

        is ConversationScreenAction.ClearConversation -> {
            state.update { it.copy(shouldClearConversation = false) }
        }

        is ConversationScreenAction.SendPendingFiles -> {
            // Empties the restored URI list in the saved state before the pending files are read
            // from state.
            savedStateHandle.set("RESTORED_URIS_KEY", emptyList<String>())
            // Each pending URI string is parsed and wrapped by uploadFileResourceProvider. The
            // resulting list is then uploaded in one uploadFilesFor call.
            val fileList = stateFlow.value.pendingFiles.map { uriStr ->
                uploadFileResourceProvider.create(Uri.parse(uriStr))
            }

            uploadFilesFor(scope, fileList, action.conversationId)
        }
    }
}
