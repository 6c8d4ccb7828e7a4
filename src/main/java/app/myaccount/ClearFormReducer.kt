package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer clears the password fields of the form
 */
class ClearFormReducer: ViewStateMapper<MyAccountViewState> {
    /**
     * The new-password error is dropped too, so a cleared field shows no stale message. Names and
     * email are kept.
     */
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState = viewState.copy(
        oldPassword = "",
        oldPasswordErrorText = "",
        newPassword = "",
        newPasswordErrorText = null,
    )
}
