/*
 * Builds the concrete tasks for the number search screen. A DismissIntent yields a task for a
 * number picked from the SSO flow. A successful phone number post yields a task built from the
 * intent's new-user flag and assign mode, the view model and many injected collaborators. Any
 * other intent falls through to the base class, which returns null. The factory keeps no state of
 * its own, and each call builds a fresh task from the injected dependencies.
 */
package com.galvidex.textfree.call.registration.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.store.preferences.DnxFlowPreferences
import com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.common.store.preferences.persistent.PersistentSSOPreferences
import com.galvidex.textfree.call.registration.domain.usecases.HandleRegistrationFlowCompleted
import com.galvidex.textfree.call.registration.domain.usecases.RegisterRequestCompletedSuccessfully
import com.galvidex.textfree.call.registration.domain.usecases.RegisterReservedNumber
import com.galvidex.textfree.call.registration.viewmodel.DismissIntent
import com.galvidex.textfree.call.registration.viewmodel.NumberSearchViewModel
import com.galvidex.textfree.call.registration.viewmodel.ViewIntent
import com.galvidex.textfree.call.registration.viewmodel.ViewIntent.PostPhoneNumberSuccessful
import com.galvidex.textfree.call.registration.viewmodel.actions.HandleNumberPickedFromSSOFlowAction
import com.galvidex.textfree.call.registration.viewmodel.actions.TFHandlePostPhoneNumberSuccessfulAction
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase
import com.galvidex.textfree.call.util.CallStateChecker
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.voice.managers.VoiceManager
import account.api.AccountRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import qualifier.ConnectionQualifier

/**
 * Every constructor argument is injected and only passed on to the tasks built below;
 * ioDispatcher, under ConnectionQualifier, goes only to the dismiss task.
 */
class TFNumberSearchActionFactory @Inject constructor(
    private val registerRequestCompletedSuccessfully: RegisterRequestCompletedSuccessfully,
    private val registerReservedNumber: RegisterReservedNumber,
    private val ssoPreferences: PersistentSSOPreferences,
    private val voiceManager: VoiceManager,
    private val pstnRedirectManager: PstnRedirectManager,
    private val dnxFlowPreferences: DnxFlowPreferences,
    private val callStateChecker: CallStateChecker,
    private val analytics: AnalyticsLogger2,
    private val doesGoogleThinkWeHaveAnySubscription: CheckSubscriptionUseCase,
    private val handleRegistrationFlowCompleted: HandleRegistrationFlowCompleted,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    private val persistentNavigationPreferences: PersistentNavigationPreferences,
    private val accountRepository: AccountRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) : NumberSearchActionFactory() {

    /**
     * Checks DismissIntent before the base dispatch, so that intent never reaches the base class,
     * while the base still routes PostPhoneNumberSuccessful into createIntentAction below.
     */
    override fun createAction(
        intent: ViewIntent,
        viewModel: NumberSearchViewModel,
    ): SuspendTask? {
        // For example, a DismissIntent gets a new HandleNumberPickedFromSSOFlowAction, a
        // PostPhoneNumberSuccessful goes to super and comes back through createIntentAction, and
        // an intent of neither kind returns null.
        return when (intent) {
            is DismissIntent -> HandleNumberPickedFromSSOFlowAction(
                registerRequestCompletedSuccessfully =
                registerRequestCompletedSuccessfully,
                registerReservedNumber = registerReservedNumber,
                ssoPreferences = ssoPreferences,
                ioDispatcher = ioDispatcher,
            )
            else -> super.createAction(intent, viewModel)
        }
    }

    /**
     * Reads only isNewUser and assignNumberMode from the intent and passes the caller's view model
     * through to the task along with the injected dependencies.
     */
    override fun createIntentAction(
        intent: PostPhoneNumberSuccessful,
        viewModel: NumberSearchViewModel,
    ): SuspendTask {
        return TFHandlePostPhoneNumberSuccessfulAction(
            isNewUser = intent.isNewUser,
            assignNumberMode = intent.assignNumberMode,
            viewModel = viewModel,
            voiceManager = voiceManager,
            pstnRedirectManager = pstnRedirectManager,
            dnxFlowPreferences = dnxFlowPreferences,
            callStateChecker = callStateChecker,
            analytics = analytics,
            accountRepository = accountRepository,
            doesGoogleThinkWeHaveAnySubscription = doesGoogleThinkWeHaveAnySubscription,
            handleRegistrationFlowCompleted = handleRegistrationFlowCompleted,
            persistentOnboardingLoggingPreferences = persistentOnboardingLoggingPreferences,
            persistentNavigationPreferences = persistentNavigationPreferences,
        )
    }
}
