/*
 * An MVI view model that hands each intent to an action factory, which builds an action with
 * access to this model and runs it. It exposes two LiveData streams, one for navigation and one
 * for dialogs, and both carry the nested ViewEvent enum. When the change-number error dialog is
 * clicked, it launches a coroutine that first dismisses the loading dialog and then checks the
 * change-phone-number state.
 */
package com.galvidex.textfree.call.registration.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import changephonenumber.ChangePhoneNumberException
import changephonenumber.ChangePhoneNumberState
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.textfree.call.changenumber.domain.usecases.GetChangePhoneNumberState
import com.galvidex.textfree.call.registration.viewmodel.factories.NumberSearchActionFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import com.galvidex.base.mvi.MVIViewModel

class NumberSearchViewModel @Inject constructor(
    private val getChangePhoneNumberState: GetChangePhoneNumberState,
    private val actionFactory: NumberSearchActionFactory,
    private val intentTimberLogger: GeneralIntentTimberLogger<ViewIntent>
) : MVIViewModel<NumberSearchState, StartEvent, ViewIntent>(intentTimberLogger) {

    override fun createInitialState() = NumberSearchState()

    /**
     * Only this class posts to the mutable stream; observers get the read-only view below.
     * postValue lets any thread post.
     */
    private val _navigationEvents = SingleLiveEvent<ViewEvent>()
    val navigationEvents: LiveData<ViewEvent> = _navigationEvents

    private val _dialogEvents = SingleLiveEvent<ViewEvent>()
    val dialogEvents: LiveData<ViewEvent> = _dialogEvents

    override suspend fun handleIntent(intent: ViewIntent) {
        // Passing this model lets the action reach its streams and state. When the factory returns
        // null, the intent is dropped.
        actionFactory.createAction(intent, this)?.execute()
    }

    fun onChangeNumberErrorDialogClicked() {
        viewModelScope.launch {
            try {
                // This is sent before the state lookup, so it still goes out when
                // the state lookup throws.
                _dialogEvents.postValue(ViewEvent.DISMISS_LOADING_DIALOG)
                val result = getChangePhoneNumberState()
                // Only Allowed leads back to change number. Any other state, or a
                // ChangePhoneNumberException, leaves navigation unchanged.
                if (result == ChangePhoneNumberState.Allowed) {
                    _navigationEvents.postValue(ViewEvent.RETURN_TO_CHANGE_NUMBER)
                }
            } catch (e: ChangePhoneNumberException) {
                // nothing to do
            }
        }
    }

    /**
     * Both streams share this enum. Within this class, RETURN_TO_CHANGE_NUMBER goes only to
     * navigation and DISMISS_LOADING_DIALOG only to dialogs.
     */
    enum class ViewEvent {
        RETURN_TO_CHANGE_NUMBER,
        DISMISS_LOADING_DIALOG,
    }
}
