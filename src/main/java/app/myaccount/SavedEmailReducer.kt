package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer marks the email as changed and stores the address it was sent to
 */
class SavedEmailReducer(
    private val userPreferences: UserPreferences
) : ViewStateMapper<MyAccountViewState> {
    /**
     * emailSentTo is read from stored preferences, so the pending email must be written before
     * this runs. It may be null.
     */
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState = viewState.copy(
        isEmailChanged = true,
        emailSentTo = userPreferences.lastKnownEmailPending,
    )
}
