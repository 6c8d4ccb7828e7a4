package com.galvidex.textfree.call.conversation.mediaselection.viewmodel

import app.compose.AttachedMedia

/**
 * Result of media selection actions.
 */
sealed class MediaSelectionResult {

    /**
     * Idle state.
     */
    object Idle : MediaSelectionResult()

    /**
     * Send result using attached media list.
     */
    data class SendResult(val attachments: List<AttachedMedia>) : MediaSelectionResult()
}
