/*
 * MVI view model for a BSM conversation. It hands every link-click intent to an action built by
 * the factory and gives that action this view model so it can send UI commands. Its state never
 * changes from the single initial instance.
 */
package com.galvidex.textfree.call.bsms.viewmodel

import bsms.BSMConversationActionFactory
import app.uievent.BSMConversationState
import app.uievent.LinkClickEvent
import app.uievent.UiEvent
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel as BaseViewModel
import javax.inject.Inject

class BSMConversationViewModel @Inject constructor(
    private val bsmConversationActionFactory: BSMConversationActionFactory,
    generalIntentTimberLogger: GeneralIntentTimberLogger<LinkClickEvent>
) : BaseViewModel<BSMConversationState, UiEvent, LinkClickEvent>(generalIntentTimberLogger) {

    /**
     * Created once; createInitialState always returns this same instance.
     */
    private val state = BSMConversationState()

    override fun createInitialState() = state

    /**
     * The intent is not handled here. A new action is created for each intent and run to
     * completion before this suspend call returns.
     */
    override suspend fun handleIntent(intent: LinkClickEvent) {
        bsmConversationActionFactory.createAction(intent, this).execute()
    }

}
