/*
 * Processes the result of a Google sign-in attempt. On a successful operation it shows loading,
 * reads the GoogleSignInAccount from the Task, wraps it in a GoogleSignInCredentialProvider and
 * hands it to executeSSOLogin from BaseSSOReceivedAction, which takes over from there. A failed
 * operation, or an ApiException thrown while reading the account, leads to a loading reset, a
 * no-network dialog or a generic error dialog.
 */
package com.galvidex.textfree.call.welcome.viewmodel.actions

import app.auth.GoogleSignInCredentialProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.OperationResult
import com.galvidex.base.util.StringMessage
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.welcome.domain.usecase.SSOLogin
import com.galvidex.textfree.call.welcome.viewmodel.MessageDialogProvider
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeDialogEvent
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import com.galvidex.textfree.call.welcome.viewmodel.reducers.WelcomeLoadingStateChangedReducerFactory
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.time.SystemTimeProvider
import loading.LoadingDialog
import resources.R

/**
 * Four dependencies are kept as private fields here and also passed to the base class; the other
 * four are only forwarded.
 */
internal class GoogleSignInInfoReceivedAction(
    private val gooogleSignInInfoResult: OperationResult<Task<GoogleSignInAccount>>,
    private val viewModel: WelcomeViewModel,
    private val analytics: AnalyticsLogger2,
    private val messageDialogProvider: MessageDialogProvider,
    private val networkUtils: NetworkUtils,
    private val welcomeLoadingStateChangedReducerFactory: WelcomeLoadingStateChangedReducerFactory,
    ssoLogin: SSOLogin,
    profile: FlavorProfile,
    systemTimeProvider: SystemTimeProvider,
    persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
) : BaseSSOReceivedAction(
    viewModel,
    ssoLogin,
    profile,
    messageDialogProvider,
    systemTimeProvider,
    persistentOnboardingLoggingPreferences,
    analytics,
    welcomeLoadingStateChangedReducerFactory
) {

    override suspend fun execute() {
        when (gooogleSignInInfoResult) {
            is OperationResult.Success -> {
                viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(LoadingDialog()))
                try {
                    // getResult with ApiException::class.java rethrows a failed task's
                    // ApiException so it is caught below; other exception types are not caught
                    // here.
                    val account = gooogleSignInInfoResult.data.getResult(ApiException::class.java)
                    val identityProvider = GoogleSignInCredentialProvider(account)
                    // No recaptcha token is passed from here; the base class turns null into an
                    // empty string.
                    executeSSOLogin(identityProvider, null)
                } catch (e: ApiException) {
                    handleGoogleSignInError(e)
                }
            }

            else -> {
                // A non-success result shows a dialog only when the device is offline; otherwise
                // the loading state is cleared with no message.
                if (networkUtils.isNetworkConnected()) {
                    viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(null))
                } else {
                    handleNetworkError()
                }
            }
        }
    }

    /**
     * Status 7 shares the offline handling, the three listed codes only clear loading, and any
     * other code shows the generic error and logs the code, so 12501, for example, produces no
     * message and no analytics.
     */
    private fun handleGoogleSignInError(e: ApiException) {
        // 7: network error; 12501, 12500, 12502: sign-in cancelled, failed or already in progress
        when {
            e.statusCode == 7 -> handleNetworkError()
            e.statusCode == 12501 -> viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(null))
            e.statusCode == 12500 -> viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(null))
            e.statusCode == 12502 -> viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(null))
            else -> {
                // Unlisted codes leave the loading state as it is and put up the generic error
                // dialog.
                viewModel.sendIntent(
                    WelcomeDialogEvent.ShowDialogEvent(
                        messageDialogProvider.createMessageDialog(StringMessage(R.string.generic_error), viewModel)
                    )
                )
                analytics.logEvent(
                    AnalyticsLogger2.AnalyticType.CLIENT,
                    "login_with_google_error",
                    "login_with_google_error" to e.statusCode
                )
            }
        }
    }

    /**
     * Used both for an offline failed result and for status 7; it shows the no-network dialog,
     * logs a CLIENT event without parameters and does not change the loading state.
     */
    private fun handleNetworkError() {
        viewModel.sendIntent(
            WelcomeDialogEvent.ShowDialogEvent(
                messageDialogProvider.createMessageDialog(StringMessage(R.string.error_no_network), viewModel)
            )
        )
        analytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "login_with_google_network_error")
    }
}
