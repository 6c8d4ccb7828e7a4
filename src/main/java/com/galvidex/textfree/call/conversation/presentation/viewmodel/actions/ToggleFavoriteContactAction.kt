/*
 * Forwards the favorite flag with the contact's display name or address, E.164 address and pro
 * contact id to the favorite use case.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.domain.usecases.ConversationFavoriteContactUseCase

/**
 * Marks or unmarks the given contact as a favorite.
 */
class ToggleFavoriteContactAction(
    private val value: Boolean,
    private val displayNameOrAddress: String,
    private val addressE164: String,
    private val proContactId: Long = 0L,
    private val conversationFavoriteContactUseCase: ConversationFavoriteContactUseCase
) : SuspendTask {

    override suspend fun execute() {
        // The flag is fixed at construction, so running the same task twice sets the same value
        // rather than flipping it.
        conversationFavoriteContactUseCase.setFavorite(value, displayNameOrAddress, addressE164, proContactId)
    }
}
