/*
 * Turns each WelcomeDialogEvent into the SuspendTask that carries out its side effect. The
 * injected dependencies, the calling view model and any payload the event carries, such as sign-in
 * info, the credential provider or the reCAPTCHA client, are wired into a newly built action.
 * Dialog show and dismiss events get no action, because WelcomeReducerFactory handles them as
 * state changes. That factory returns null for every event mapped to an action here, so each
 * subtype is handled by exactly one of the two factories.
 */
package com.galvidex.textfree.call.welcome.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.gcm.FCMManager
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator
import com.galvidex.textfree.call.welcome.domain.usecase.SSOLogin
import com.galvidex.textfree.call.welcome.viewmodel.MessageDialogProvider
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeDialogEvent
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import com.galvidex.textfree.call.welcome.viewmodel.actions.ContactUsAction
import com.galvidex.textfree.call.welcome.viewmodel.actions.EmailWelcomeAction
import com.galvidex.textfree.call.welcome.viewmodel.actions.GoogleSignInInfoReceivedAction
import com.galvidex.textfree.call.welcome.viewmodel.actions.GoogleWelcomeAction
import com.galvidex.textfree.call.welcome.viewmodel.actions.RecaptchaClientReceivedAction
import com.galvidex.textfree.call.welcome.viewmodel.actions.WelcomeScreenAnalyticsAction
import com.galvidex.textfree.call.welcome.viewmodel.reducers.WelcomeLoadingStateChangedReducerFactory
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject

/**
 * Holds only the dependencies shared by the actions and no mutable state, so one instance can
 * serve any number of createAction calls.
 */
class WelcomeActionFactory @Inject constructor(
    private val applicationPreferences: ApplicationPreferences,
    private val analytics: AnalyticsLogger2,
    private val ssoLogin: SSOLogin,
    private val getReCaptchaToken: GetReCaptchaToken,
    private val messageDialogProvider: MessageDialogProvider,
    private val pingerLogger: PingerLogger,
    private val feedbackEmailCreator: FeedbackEmailCreator,
    private val systemTimeProvider: SystemTimeProvider,
    private val profile: FlavorProfile,
    private val networkUtils: NetworkUtils,
    private val fcmManager: FCMManager,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    private val welcomeLoadingStateChangedReducerFactory: WelcomeLoadingStateChangedReducerFactory
) {
    /**
     * Builds a new action object on every call, even for repeated events. Returns null when the
     * event only changes dialog state.
     */
    fun createAction(intent: WelcomeDialogEvent, viewModel: WelcomeViewModel): SuspendTask? {
        // This when is used as an expression without an else branch, so it must cover every
        // subtype. A new WelcomeDialogEvent subtype will not compile until it is mapped here. The
        // constructors take their arguments by position in differing orders, so each argument list
        // must match its own action's parameter order.
        return when (intent) {
            is WelcomeDialogEvent.GoogleWelcome -> GoogleWelcomeAction(viewModel, applicationPreferences, fcmManager, analytics, welcomeLoadingStateChangedReducerFactory)
            is WelcomeDialogEvent.GoogleSignInInfoReceived -> GoogleSignInInfoReceivedAction(
                intent.signInInfo,
                viewModel,
                analytics,
                messageDialogProvider,
                networkUtils,
                welcomeLoadingStateChangedReducerFactory,
                ssoLogin,
                profile,
                systemTimeProvider,
                persistentOnboardingLoggingPreferences
            )
            is WelcomeDialogEvent.EmailWelcome -> EmailWelcomeAction(viewModel, applicationPreferences, analytics)
            is WelcomeDialogEvent.WelcomeScreenAnalytics -> WelcomeScreenAnalyticsAction(analytics)
            is WelcomeDialogEvent.RecaptchaClientReceived -> RecaptchaClientReceivedAction(
                intent.identityProvider,
                intent.recaptchaClient,
                getReCaptchaToken,
                viewModel,
                messageDialogProvider,
                ssoLogin,
                profile,
                analytics,
                systemTimeProvider,
                persistentOnboardingLoggingPreferences,
                welcomeLoadingStateChangedReducerFactory
            )
            is WelcomeDialogEvent.ContactUs -> ContactUsAction(viewModel, pingerLogger, feedbackEmailCreator)
            is WelcomeDialogEvent.ShowDialogEvent,
            is WelcomeDialogEvent.Dismissed -> null
        }
    }
}
