/*
 * Turns each auto-reply event into an action from AutoReplyActionFactory and runs it; the action
 * reports back through this ViewModel's sendCommand as DialogState commands, while the ViewModel's
 * own state stays Unit.
 */
package com.galvidex.textfree.call.fragments.viewmodels

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.textfree.call.fragments.viewmodels.factories.AutoReplyActionFactory
import javax.inject.Inject
import ui.dialogstate.AutoReplyEvent
import ui.dialogstate.DialogState
import com.galvidex.base.mvi.MVIViewModel

class AutoReplyViewModel @Inject constructor(
    private val actionFactory: AutoReplyActionFactory,
    generalIntentTimberLogger: GeneralIntentTimberLogger<AutoReplyEvent>
) : MVIViewModel<Unit, DialogState, AutoReplyEvent>(generalIntentTimberLogger) {

    override fun createInitialState() = Unit

    override suspend fun handleIntent(intent: AutoReplyEvent) {
        // A null action, such as a delete event without an id, is silently skipped.
        actionFactory.createAction(intent, this)?.execute()
    }
}
