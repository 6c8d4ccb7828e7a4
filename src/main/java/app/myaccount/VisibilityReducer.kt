/*
 * Sets the save button's visibility to the value given at construction, whatever the edited fields
 * hold, and copies all other state unchanged.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.myaccount.MyAccountViewState

class VisibilityReducer(
    private val isSaveVisible: Boolean
) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        return viewState.copy(saveButtonVisible = isSaveVisible)
    }
}
