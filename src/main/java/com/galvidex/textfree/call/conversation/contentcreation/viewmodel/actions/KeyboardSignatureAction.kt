/*
 * When the keyboard is up, sends the message cursor to position 0 if the text field lacks focus or
 * the user's signature starts before the current selection end.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction as ContentCreationSideEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel

class KeyboardSignatureAction(
    private val isKeyboardUp: Boolean,
    private val messageText: String,
    private val selectionEnd: Int,
    private val messageTextHasFocus: Boolean,
    private val viewModel: ContentCreationViewModel,
    private val userRepository: FlavorUserRepository,
) : SuspendTask {
    override suspend fun execute() {
        if (!isKeyboardUp) {
            return
        }

        // A null or empty signature makes the check false. Example: text "Hi\nBob", signature
        // "Bob" gives index 3; with selectionEnd 6, 3 < 6 is true, so the cursor moves; with
        // selectionEnd 3 it stays.
        val signature = userRepository.get().signature
        //send cursor to front
        val signatureIsInTheMiddleOrEndOfMessage =
            signature.takeIf { !it.isNullOrEmpty() }?.let { messageText.indexOf(it) }
                ?.takeIf { position -> position != -1 && position < selectionEnd } != null

        if (!messageTextHasFocus || signatureIsInTheMiddleOrEndOfMessage) {
            viewModel.sendCommand(ContentCreationSideEffect.SetMessageTextSelection(0))
        }
    }
}
