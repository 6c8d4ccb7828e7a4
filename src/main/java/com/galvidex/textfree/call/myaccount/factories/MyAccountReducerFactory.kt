/*
 * Turns a My Account intent into the reducer that derives the next view state. Field edits such as
 * names, email and passwords get reducers built only from values in the intent. Account, email and
 * profile intents also receive the injected profile and preference stores. Intents with no branch
 * yield null and are left to MyAccountActionFactory. RefreshMyAccount, ResendLink and
 * UpdateAccountSuccess appear in both factories, so one intent may produce both a state change and
 * an action.
 */
package com.galvidex.textfree.call.myaccount.factories

import app.myaccount.ClearFormReducer
import app.myaccount.EmailChangedReducer
import app.myaccount.EmailErrorReducer
import app.myaccount.EmailReducer
import app.myaccount.FirstNameReducer
import app.myaccount.IntentStateReducer
import app.myaccount.LastNameReducer
import app.myaccount.MyAccountStateReducer
import app.myaccount.NewPasswordReducer
import app.myaccount.OldPasswordReducer
import app.myaccount.PasswordRulesReducer
import app.myaccount.PendingEmailReducer
import app.myaccount.ProfileLoadReducer
import app.myaccount.ProfilePictureReducer
import app.myaccount.ResetStateReducer
import app.myaccount.SavedEmailReducer
import app.myaccount.VisibilityReducer
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountIntent.ClearPasswordFields
import com.galvidex.textfree.call.myaccount.MyAccountIntent.EmailChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.FirstNameChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.FocusChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.InvalidateEmailChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.LastNameChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.NewPasswordChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.OldPasswordChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.RefreshMyAccount
import com.galvidex.textfree.call.myaccount.MyAccountIntent.ResendLink
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateAccountFailed
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateAccountSuccess
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateEmailPending
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateErrorMessages
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateMyAccount
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateProfilePicturePath
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateSaveButtonVisibility
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.textfree.call.myaccount.MyAccountViewState
import javax.inject.Inject

/**
 * The profile and the two preference stores are the only shared inputs; each reducer that reads
 * them gets these same instances, so they reflect whatever has been stored at the time the reducer
 * runs.
 */
class MyAccountReducerFactory @Inject constructor(
    private val profile: UserProfile,
    private val userPreferences: UserPreferences,
    private val applicationPreferences: ApplicationPreferences,
) {
    /**
     * Returns the proper ViewState mapper (reducer) power by the passed intent. If the intent does not
     * require reducer - reducer will be null and therefore the Intent or any Action can be only used to be
     * converted to an Action
     */
    fun createReducer(
        intent: MyAccountIntent,
        viewModel: MyAccountViewModel,
    ): ViewStateMapper<MyAccountViewState>? {
        // UpdateErrorMessages and UpdateMyAccount pass the whole intent rather than one field, and
        // UpdateMyAccount is the only branch that also receives the view model; every other
        // reducer is built from intent values or injected stores alone.
        val viewState = when (intent) {
            is UpdateSaveButtonVisibility -> VisibilityReducer(isSaveVisible = intent.visible)
            is UpdateErrorMessages -> IntentStateReducer(intent)
            is FirstNameChanged -> FirstNameReducer(firstName = intent.firstName)
            is LastNameChanged -> LastNameReducer(lastName = intent.lastName)
            is EmailChanged -> EmailReducer(email = intent.email)
            is UpdateEmailPending -> EmailChangedReducer(profile = profile, userPreferences = userPreferences)
            is OldPasswordChanged -> OldPasswordReducer(oldPassword = intent.oldPassword)
            is NewPasswordChanged -> NewPasswordReducer(newPassword = intent.newPassword)
            is FocusChanged -> PasswordRulesReducer(passwordRulesViewState = intent.passwordRulesViewState)
            is ClearPasswordFields -> ClearFormReducer()
            is UpdateMyAccount -> MyAccountStateReducer(intent, viewModel)
            is RefreshMyAccount -> ProfileLoadReducer(
                refreshMyAccount = intent,
                userPreferences = userPreferences,
                userProfile = profile,
                applicationPreferences = applicationPreferences
            )

            is UpdateAccountFailed -> EmailErrorReducer(intent.emailError, userPreferences = userPreferences)
            is InvalidateEmailChanged -> ResetStateReducer()
            is ResendLink -> SavedEmailReducer(userPreferences = userPreferences)
            is UpdateAccountSuccess -> PendingEmailReducer(profile = profile, userPreferences = userPreferences)
            is UpdateProfilePicturePath -> ProfilePictureReducer(updatedProfilePicturePath = intent.picturePath)
            else -> null
        }

        // Null when the intent matched no branch above, for example LaunchCamera or
        // ValidateAndSave, which are handled only by the action factory.
        return viewState
    }
}
