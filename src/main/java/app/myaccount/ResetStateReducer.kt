/*
 * Clears only the isEmailChanged flag that SavedEmailReducer sets, copying every other view state
 * field unchanged.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.myaccount.MyAccountViewState

class ResetStateReducer : ViewStateMapper<MyAccountViewState> {
	override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState = viewState.copy(
		isEmailChanged = false
	)
}
