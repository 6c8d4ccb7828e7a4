/*
 * Drives the account selector screen. Each incoming intent may run an action from the action
 * factory and then a reducer from the reducer factory. Actions send outcomes through sendCommand,
 * which the screen reads via accountState, and they may feed further intents back through
 * onIntent.
 */
package com.galvidex.common.multiple.accounts.presentation

import app.accounts.presentation.AccountsViewState
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.state.Outcome
import com.galvidex.base.util.ConsumableValue
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.common.multiple.accounts.presentation.actions.AccountSelectorActionFactory
import com.galvidex.common.multiple.accounts.presentation.reducers.AccountSelectorReducerFactory
import javax.inject.Inject
import com.galvidex.base.mvi.MVIViewModel

class AccountSelectorViewModel @Inject constructor(
    private val reducerFactory: AccountSelectorReducerFactory,
    private val actionFactory: AccountSelectorActionFactory,
    intentLogger: GeneralIntentTimberLogger<AccountsViewState>,
) : MVIViewModel<AccountSelectorViewState, Outcome, AccountsViewState>(
    intentLogger = intentLogger,
) {
    /**
     * The outcomes the actions send, for the hosting screen to observe.
     */
    val accountState: LiveData<ConsumableValue<Outcome>> by lazy { commands.asLiveData() }

    override fun createInitialState(): AccountSelectorViewState {
        return AccountSelectorViewState(items = emptyList())
    }

    /**
     * The action runs before the reducer. A null action or a null reducer just skips that step,
     * and the state changes only when a reducer returns a new one.
     */
    override suspend fun handleIntent(intent: AccountsViewState) {
        val accountSelectorAction = actionFactory.createAction(intent, this)
        accountSelectorAction?.execute()

        val reducer = reducerFactory.createReducer(intent)
        val newState = reducer?.reduce(currentState)

        newState?.let {
            setState(it)
        }
    }
}
