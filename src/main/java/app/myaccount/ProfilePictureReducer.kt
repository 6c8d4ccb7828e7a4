/*
 * Replaces the profile picture path in the view state with the path given at construction, and
 * copies every other field unchanged.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.myaccount.MyAccountViewState

class ProfilePictureReducer(
    private val updatedProfilePicturePath: String
) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        return viewState.copy(profilePicturePath = updatedProfilePicturePath)
    }
}
