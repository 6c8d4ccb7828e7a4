/*
 * Inbox action whose reduce step fetches BSM info and returns a copy of the state with only that
 * field replaced.
 */
package com.galvidex.textfree.call.inbox.viewmodel.intent

import com.galvidex.textfree.call.inbox.usecases.GetBSMInfoUseCase
import com.galvidex.textfree.call.inbox.viewmodel.InboxAction
import com.galvidex.textfree.call.inbox.viewmodel.InboxState

import toothpick.InjectConstructor

@InjectConstructor
class LoadBsmInfoAction(
    private val getBsmInfoUseCase: GetBSMInfoUseCase
) : InboxAction {

    /**
     * Any exception from the use case propagates, so no new state is produced.
     */
    override suspend fun reduce(state: InboxState): InboxState {
        return state.copy(bsmInfo = getBsmInfoUseCase.getBsmInfo())
    }
}
