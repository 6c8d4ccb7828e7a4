/*
 * Fetches a reCAPTCHA token with the client carried by the event, then passes it with the
 * credential provider to the SSO login inherited from BaseSSOReceivedAction. If getting the token
 * throws a ReCaptchaException, an error dialog is sent back to the view model instead. The
 * credential provider, client, token use case, view model and dialog provider are kept as fields
 * for this class's own steps. The other constructor arguments go only to the base class.
 */
package com.galvidex.textfree.call.welcome.viewmodel.actions

import app.auth.CredentialProvider
import app.resources.StringIds
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.StringMessage
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.registration.data.repository.ReCaptchaException
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.welcome.domain.usecase.SSOLogin
import com.galvidex.textfree.call.welcome.viewmodel.MessageDialogProvider
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeDialogEvent
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import com.galvidex.textfree.call.welcome.viewmodel.reducers.WelcomeLoadingStateChangedReducerFactory
import com.galvidex.utilities.time.SystemTimeProvider
import recaptcha.ReCaptchaClient

internal class RecaptchaClientReceivedAction(
    private val identityProvider: CredentialProvider,
    private val recaptchaClient: ReCaptchaClient,
    private val getReCaptchaToken: GetReCaptchaToken,
    private val viewModel: WelcomeViewModel,
    private val messageDialogProvider: MessageDialogProvider,
    ssoLogin: SSOLogin,
    profile: FlavorProfile,
    analytics: AnalyticsLogger2,
    systemTimeProvider: SystemTimeProvider,
    persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    welcomeLoadingStateChangedReducerFactory: WelcomeLoadingStateChangedReducerFactory
) :
    BaseSSOReceivedAction(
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
        try {
            // If fetchToken throws a ReCaptchaException, the SSO login on the next line is never
            // attempted. Exceptions of other types are not caught here and reach the caller of
            // execute.
            val recaptchaToken = getReCaptchaToken.fetchToken(recaptchaClient)
            executeSSOLogin(identityProvider, recaptchaToken)
        } catch (e: ReCaptchaException) {
            showRecaptchaError(e.statusCode)
        }
    }

    /**
     * Maps the failure code to a message. For any code other than 7 or 15, such as 12, the generic
     * error message id is used and the code is passed along with it as an argument.
     */
    private fun showRecaptchaError(statusCode: Int) {
        // Status code 7 selects the network error message, 15 the timeout message
        val errorMessage = when (statusCode) {
            7 -> StringMessage(StringIds.recaptcha_validation_network_error)
            15 -> StringMessage(StringIds.recaptcha_validation_timeout)
            else -> StringMessage(StringIds.recaptcha_validation_error, statusCode)
        }
        // The dialog goes back through the view model as a ShowDialogEvent intent.
        // WelcomeActionFactory builds no action for that event, and WelcomeReducerFactory turns it
        // into a DialogStateReducer that puts the dialog into state.
        viewModel.sendIntent(
            WelcomeDialogEvent.ShowDialogEvent(
                messageDialogProvider.createMessageDialog(
                    errorMessage,
                    viewModel
                )
            )
        )
    }
}
