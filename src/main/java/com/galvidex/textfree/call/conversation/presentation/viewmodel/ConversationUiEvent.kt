package com.galvidex.textfree.call.conversation.presentation.viewmodel

/**
 * Screen events from ConversationFragment that only move the list, handled by
 * ConversationViewModel.onUiEvent.
 */
sealed class ConversationUiEvent {
    data class InputVisibilityChanged(val visible: Boolean) : ConversationUiEvent()

    object AddContactClicked : ConversationUiEvent()
}
