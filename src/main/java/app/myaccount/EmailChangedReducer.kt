package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 *  This reducer sets isEmailPending depending on whether the confirmed email
 *  differs from the pending one
 */
class EmailChangedReducer(
    private val profile: UserProfile,
    private val userPreferences: UserPreferences
) : ViewStateMapper<MyAccountViewState> {
    /**
     * Uses plain inequality, unlike the blank checks elsewhere: both null means not pending, but
     * blank against null counts as pending.
     */
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState = viewState.copy(
        isEmailPending =  profile.confirmedEmail != userPreferences.lastKnownEmailPending
    )

}
