/*
 * Closes the loading dialog when the user taps the change-number error dialog, then asks
 * GetChangePhoneNumberState for the current result. Only a DENIED result sends the screen back to
 * change number. Dialog and navigation events go out on separate streams that are exposed as
 * read-only LiveData.
 */
package com.galvidex.textfree.call.registration.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import livedata.EventLiveData
import com.galvidex.textfree.call.changenumber.domain.usecases.GetChangePhoneNumberState
import changenumber.ChangeNumberException
import changenumber.ChangeNumberResult
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Number Search View Model
 */
class NumberSearchViewModel @Inject constructor(
    private val getChangePhoneNumberState: GetChangePhoneNumberState
) : ViewModel() {

    /**
     * Callers get these only through the LiveData getters, so they can observe but not post.
     */
    private val navigationEvents = EventLiveData<ViewEvent>()
    private val dialogEvents = EventLiveData<ViewEvent>()

    enum class ViewEvent {
        RETURN_TO_CHANGE_NUMBER,
        DISMISS_LOADING_DIALOG
    }

    fun getDialogEvents() : LiveData<ViewEvent> {
        return dialogEvents
    }

    fun getNavigationEvents(): LiveData<ViewEvent> {
        return navigationEvents
    }

    fun onChangeNumberErrorDialogClicked() {
        viewModelScope.launch {
            try {
                // Posted before the lookup, so the dialog closes even if execute throws.
                dialogEvents.setValue(ViewEvent.DISMISS_LOADING_DIALOG)
                val result = getChangePhoneNumberState.execute()
                // Any other result emits nothing, and so does a ChangeNumberException.
                if (result == ChangeNumberResult.DENIED) {
                    navigationEvents.setValue(ViewEvent.RETURN_TO_CHANGE_NUMBER)
                }
            } catch (changeNumberException: ChangeNumberException){
                // A failed state lookup leaves the user on the current screen.
            }
        }
    }
}
