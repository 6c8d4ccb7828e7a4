/*
 * Hides the clipboard menu by setting menuShown to false, keeping its clip numbers, its menu items
 * and the rest of the state.
 */
package app.dialpad.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState

class DialpadResetReducer : ViewStateMapper<DialpadViewState> {
    override suspend fun reduce(viewState: DialpadViewState): DialpadViewState {
        return viewState.copy(clipboardViewInfo = viewState.clipboardViewInfo.copy(menuShown = false))
    }
}
