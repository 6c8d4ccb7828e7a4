package messaging

import com.galvidex.textfree.call.messaging.viewmodel.NewMessageAction
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel

/**
 * Turns a new-message screen intent into the action that carries it out, or null when the intent
 * needs no action.
 */
internal interface NewMessageActionFactory {

    fun createAction(intent: NewMessageIntent, viewModel: NewMessageViewModel): NewMessageAction?
}
