package bsms

import app.uievent.LinkClickEvent
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.bsms.viewmodel.BSMConversationViewModel

/**
 * Turns a link clicked in a brand message conversation into the action that handles it.
 */
interface BSMConversationActionFactory {

    fun createAction(intent: LinkClickEvent, viewModel: BSMConversationViewModel): SuspendTask
}
