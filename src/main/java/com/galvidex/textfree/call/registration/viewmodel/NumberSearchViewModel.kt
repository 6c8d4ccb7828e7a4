package com.galvidex.textfree.call.registration.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import changenumber.ChangePhoneNumberException
import changenumber.ChangePhoneNumberState
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.textfree.call.changenumber.domain.usecases.GetChangePhoneNumberState
import com.galvidex.textfree.call.registration.viewmodel.factories.NumberSearchActionFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import mvi.MviViewModel

class NumberSearchViewModel @Inject constructor(
    private val getChangePhoneNumberState: GetChangePhoneNumberState,
    private val actionFactory: NumberSearchActionFactory,
    private val intentTimberLogger: GeneralIntentTimberLogger<ViewIntent>
) : MviViewModel<NumberSearchState, StartEvent, ViewIntent>(intentTimberLogger) {

    override fun createInitialState() = NumberSearchState()

    private val _navigationEvents = SingleLiveEvent<ViewEvent>()
    val navigationEvents: LiveData<ViewEvent> = _navigationEvents

    private val _dialogEvents = SingleLiveEvent<ViewEvent>()
    val dialogEvents: LiveData<ViewEvent> = _dialogEvents

    override suspend fun handleIntent(intent: ViewIntent) {
        // A null action from the factory means the intent is dropped and nothing runs.
        actionFactory.create(intent, this)?.execute()
    }

    fun onChangeNumberErrorDialogClicked() {
        viewModelScope.launch {
            try {
                // This is sent before the state lookup, so it still goes out when
                // resolveChangeState throws.
                _dialogEvents.p(ViewEvent.DISMISS_LOADING_DIALOG)
                val result = getChangePhoneNumberState.resolveChangeState()
                // Only ChangeAvailable leads back to change number. Any other state, or a
                // ChangePhoneNumberException, leaves navigation unchanged.
                if (result == ChangePhoneNumberState.ChangeAvailable) {
                    _navigationEvents.p(ViewEvent.RETURN_TO_CHANGE_NUMBER)
                }
            } catch (e: ChangePhoneNumberException) {
                // nothing to do
            }
        }
    }

    enum class ViewEvent {
        RETURN_TO_CHANGE_NUMBER,
        DISMISS_LOADING_DIALOG,
    }
}
