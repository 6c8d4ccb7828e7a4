/*
 * Drives the account screen in an MVI loop: each intent is first reduced into a new view state,
 * and then turned into a side-effect action that is executed. When a password update completes,
 * the credentials are stored locally. The saved result is then pushed as a consumable event that
 * the UI observes as LiveData. Auto sign-in can be switched off through the credentials client.
 */
package com.galvidex.textfree.call.myaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials
import com.galvidex.textfree.call.myaccount.factories.MyAccountActionFactory
import com.galvidex.textfree.call.myaccount.factories.MyAccountReducerFactory
import com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import com.galvidex.base.mvi.MVIViewModel

open class MyAccountViewModel @Inject constructor(
    intentLogger: GeneralIntentTimberLogger<MyAccountIntent>,
    private val actionFactory: MyAccountActionFactory,
    private val reducerFactory: MyAccountReducerFactory,
    private val storeLocalCredentialsUseCase: StoreLocalCredentialsUseCase,
    private val credentialsClient: CredentialsClient,
) : MVIViewModel<MyAccountViewState, MyAccountAction, MyAccountIntent>(intentLogger) {

    /**
     * A replay of one lets a later observer still receive the most recent saved credentials. With
     * DROP_LATEST, tryEmit never suspends; if a slow collector keeps the buffer full, newer values
     * are discarded.
     */
    private val credentialsEvents: MutableSharedFlow<ConsumableValue<PasswordManagerUserCredentials>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )

    override suspend fun handleIntent(intent: MyAccountIntent) {
        // Reduce the state first, then run the side effect for the same intent
        reducerFactory.createReducer(intent, this)?.reduce(currentState)?.also { newState ->
            setState(newState)
        }

        val action = actionFactory.createAction(intent, this)
        action?.execute()
    }

    override fun createInitialState(): MyAccountViewState = MyAccountViewState()

    fun onUpdatePasswordComplete(userCredentials: PasswordManagerUserCredentials) =
        viewModelScope.launch {
            val credentials = storeLocalCredentialsUseCase.storeCredentials(userCredentials)
            // Credentials are emitted only when the use case returns saved ones; a null result
            // emits nothing.
            credentials.userCredentials?.let { savedCredentials ->
                credentialsEvents.tryEmit(ConsumableValue(savedCredentials))
            }
        }

    fun disableAutoSignIn() {
        credentialsClient.disableAutoSignIn()
    }

    /**
     * Each call builds a new LiveData collecting in viewModelScope's context, and its first
     * observer receives the replayed latest value.
     */
    fun observeCredentials(): LiveData<ConsumableValue<PasswordManagerUserCredentials>> =
        credentialsEvents.asLiveData(viewModelScope.coroutineContext)

}
