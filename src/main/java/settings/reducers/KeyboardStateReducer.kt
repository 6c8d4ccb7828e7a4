/*
 * Sets the keyboard panel state in the settings view state: OPENED when the flag is true, CLOSED
 * when it is false. Every other field is copied unchanged.
 */
package settings.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.PanelState
import com.galvidex.common.settings.SettingsViewState

class KeyboardStateReducer(private val keyboardOpened: Boolean):ViewStateMapper<SettingsViewState>{

    override suspend fun reduce(viewState: SettingsViewState): SettingsViewState {
        return viewState.copy(keyboardState =  if(keyboardOpened) PanelState.OPENED else PanelState.CLOSED)
    }
}
