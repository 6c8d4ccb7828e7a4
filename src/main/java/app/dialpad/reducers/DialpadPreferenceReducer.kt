/*
 * Resets the dialpad to an empty entry with no contact, and hides the message view and the clear
 * button.
 */
package app.dialpad.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadContactViewInfo
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState
import com.galvidex.textfree.call.dialpad.viewmodel.PhoneNumberViewInfo

class DialpadPreferenceReducer(private val applicationPreferences: ApplicationPreferences) :
    ViewStateMapper<DialpadViewState> {

    override suspend fun reduce(viewState: DialpadViewState): DialpadViewState {
        // The call button is enabled only when dialpadLastContacted holds a non-empty value; null
        // or empty disables it, and the rest of the state is kept.
        return viewState.copy(
            contact = null,
            contactViewInfo = DialpadContactViewInfo(),
            phoneNumberEntryText = PhoneNumberViewInfo(),
            messageViewVisible = false,
            callButtonEnabled = !applicationPreferences.dialpadLastContacted.isNullOrEmpty(),
            phoneNumberClearVisible = false
        )
    }
}
