/*
 * Turns a My Account intent into the suspendable task that does that intent's work. The injected
 * collaborators and the view model passed in are wired into one of six action types. Three
 * branches also pull a value from the intent itself: the password rules view model, the picture
 * uri or the cache directory. Any other intent yields null, so callers must treat null as "nothing
 * to run". The factory holds no mutable state, and each call builds a new action instance.
 */
package com.galvidex.textfree.call.myaccount.factories

import com.galvidex.analytics.base.Analytics
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountIntent.LaunchCamera
import com.galvidex.textfree.call.myaccount.MyAccountIntent.ProfilePictureChanged
import com.galvidex.textfree.call.myaccount.MyAccountIntent.RefreshMyAccount
import com.galvidex.textfree.call.myaccount.MyAccountIntent.ResendLink
import com.galvidex.textfree.call.myaccount.MyAccountIntent.UpdateAccountSuccess
import com.galvidex.textfree.call.myaccount.MyAccountIntent.ValidateAndSave
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.textfree.call.myaccount.actions.ProfilePictureChangedAction
import com.galvidex.textfree.call.myaccount.actions.ProfilePicturePathAction
import com.galvidex.textfree.call.myaccount.actions.RefreshMyAccountAction
import com.galvidex.textfree.call.myaccount.actions.UpdateProfileAction
import com.galvidex.textfree.call.myaccount.actions.ValidateAndSaveAccountChangesAction
import com.galvidex.textfree.call.myaccount.actions.VerifyEmailAction
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.util.validation.ErrorMessageProvider
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.time.SystemTimeProvider
import com.galvidex.utilities.validation.ValidationUtils
import kotlinx.coroutines.CoroutineDispatcher
import qualifier.ConnectionQualifier
import javax.inject.Inject

/**
 * All constructor dependencies are injected once and only read here; the same instances are handed
 * to every action that needs them, so an action sees whatever state those shared objects hold.
 */
class MyAccountActionFactory @Inject constructor(
    private val profileUpdater: ProfileUpdater, private val errorMessageProvider: ErrorMessageProvider,
    private val analytics: Analytics, private val infobarController: InfobarController,
    private val validationUtils: ValidationUtils, private val pingerBrazeLogger: PingerBrazeLogger,
    @ConnectionQualifier
    private val ioDispatcher: CoroutineDispatcher, private val userPreferences: UserPreferences,
    private val userRepository: FlavorUserRepository, private val buildManager: BuildManager,
    private val getTempMediaPath: GetTempMediaPath,
    private val applicationPreferences: ApplicationPreferences, private val networkUtils: NetworkUtils,
    private val pingerRequestProvider: PingerRequestProvider,
    private val pingerFileProvider: PingerFileProvider,
    private val timeProvider: SystemTimeProvider,
) {

    /**
     * Every non-null result receives the same viewModel argument, because all six action
     * constructors take it; the intent decides only which action type is built and which intent
     * data it carries.
     */
    fun createAction(intent: MyAccountIntent, viewModel: MyAccountViewModel): SuspendTask? {
        // The else branch keeps this when exhaustive over any MyAccountIntent; unmatched intents,
        // such as plain field edits, fall through to null.
        val suspendTask = when (intent) {
            is ValidateAndSave -> {
                // The password rules view model comes from the intent rather than from injection,
                // so validation uses the instance carried by that particular ValidateAndSave
                // intent.
                ValidateAndSaveAccountChangesAction(
                    viewModel = viewModel,
                    profileUpdater = profileUpdater,
                    errorMessageProvider = errorMessageProvider,
                    analytics = analytics,
                    infobarController = infobarController,
                    userRepository = userRepository,
                    userPreferences = userPreferences,
                    validationUtils = validationUtils,
                    pingerBrazeLogger = pingerBrazeLogger,
                    passwordRulesViewModel = intent.passwordRulesViewModel,
                    buildManager = buildManager,
                )
            }
            is ResendLink -> {
                // ResendLink is served by UpdateProfileAction, not a separate resend action; it is
                // one of three actions here that get the I/O dispatcher.
                UpdateProfileAction(
                    profileUpdater = profileUpdater,
                    ioDispatcher = ioDispatcher,
                    viewModel = viewModel,
                    userPreferences = userPreferences,
                    buildManager = buildManager,
                )
            }
            is RefreshMyAccount -> {
                // RefreshMyAccount also maps to ProfileLoadReducer in MyAccountReducerFactory, so
                // one refresh intent can both reduce state and start this action.
                RefreshMyAccountAction(
                    ioDispatcher = ioDispatcher,
                    viewModel = viewModel,
                    pingerRequestProvider = pingerRequestProvider,
                )
            }
            is UpdateAccountSuccess -> {
                // VerifyEmailAction needs only the view model; UpdateAccountSuccess is also
                // reduced by PendingEmailReducer in the reducer factory.
                VerifyEmailAction(
                    viewModel = viewModel
                )
            }
            is ProfilePictureChanged -> {
                // The uri is taken from the intent, so each picture change builds an action bound
                // to that one uri.
                ProfilePictureChangedAction(
                    uri = intent.uri,
                    getTempMediaPath = getTempMediaPath,
                    viewModel = viewModel,
                    applicationPreferences = applicationPreferences,
                    networkUtils = networkUtils,
                    pingerRequestProvider = pingerRequestProvider,
                    analytics = analytics,
                    ioDispatcher = ioDispatcher,
                )
            }
            is LaunchCamera -> {
                // The cache directory arrives with the intent; the time provider is passed
                // alongside it.
                ProfilePicturePathAction(
                    cacheDir = intent.cacheDir,
                    pingerFileProvider = pingerFileProvider,
                    timeProvider = timeProvider,
                    viewModel = viewModel,
                )
            }
            else -> null
        }

        // May be null; see the else branch above.
        return suspendTask

    }

}
