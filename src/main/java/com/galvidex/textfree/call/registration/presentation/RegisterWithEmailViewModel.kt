/*
 * Drives email sign-up for the screen. Registration runs on the IO dispatcher, either directly or
 * after a reCAPTCHA token is obtained, and each result is handed to a callback supplied by the
 * caller. The caller then reports back through onRegistrationCompleted, onRegistrationFailed or
 * onRegistrationFlowCompleted. Completion of the whole flow is delegated to
 * HandleEmailSignUpCompletedAction, which receives this view model itself. Navigation reaches the
 * UI only through commands, fed by sendCommand.
 */
package com.galvidex.textfree.call.registration.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.resources.StringIds
import app.ui.StringProvider

import recaptcha.ReCaptchaClient
import registration.RegistrationResult

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.registration.domain.usecases.HandleRegistrationFlowCompleted
import com.galvidex.textfree.call.registration.domain.usecases.RegisterUserWithEmail
import com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase
import com.galvidex.textfree.call.registration.viewmodel.NavigationEvent
import com.galvidex.textfree.call.registration.viewmodel.actions.HandleEmailSignUpCompletedAction
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * getReCaptchaToken, storeSmartLockCredentialsUseCase and analytics are only forwarded to the base
 * class. stringProvider and coroutineDispatcherProvider are both forwarded and also kept for use
 * here.
 */
class RegisterWithEmailViewModel @Inject constructor(
    private val registerUserWithEmail: RegisterUserWithEmail,
    private val stringProvider: StringProvider,
    storeSmartLockCredentialsUseCase: StoreLocalCredentialsUseCase,
    getReCaptchaToken: GetReCaptchaToken,
    private val doesGoogleThinkWeHaveAnySubscription: CheckSubscriptionUseCase,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val applicationPreferences: ApplicationPreferences,
    private val handleRegistrationFlowCompleted: HandleRegistrationFlowCompleted,
    private val persistentNavigationPreferences: PersistentNavigationPreferences,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    analytics: AnalyticsLogger,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : RegisterWithEmailBaseViewModel(
    getReCaptchaToken,
    storeSmartLockCredentialsUseCase,
    stringProvider,
    analytics,
    coroutineDispatcherProvider
) {
    /**
     * Private writable source behind the read-only commands property. Every event is wrapped in a
     * new ConsumableValue before it is emitted.
     */
    private val mutableCommands = MutableLiveData<ConsumableValue<NavigationEvent>>()
    val commands: LiveData<ConsumableValue<NavigationEvent>>
        get() = mutableCommands


    // Registers with the token obtained from the reCAPTCHA challenge.
    fun onReCaptchaNeeded(
        email: String?,
        password: String?,
        reCaptchaClient: ReCaptchaClient,
        onRegistrationFinished: suspend (result: RegistrationResult) -> Unit
    ) {
        // launchReCaptcha comes from the base class and hands the obtained token to this block.
        // Registration happens only inside the block, and its result goes straight to the caller's
        // callback.
        launchReCaptcha(reCaptchaClient) { reCaptchaToken ->
            val result = registerUserWithEmail.registerWithEmail(email, password, reCaptchaToken)
            onRegistrationFinished(result)
        }
    }

    /**
     * The expression body returns the launched Job. The callback runs on the IO dispatcher, so any
     * UI work it does must switch threads itself.
     */
    fun onRegister(
        email: String?,
        password: String?,
        onRegistrationFinished: suspend (result: RegistrationResult) -> Unit
    ) = viewModelScope.launch(coroutineDispatcherProvider.ioDispatcher) {
        // This overload passes no reCAPTCHA token, unlike the call in onReCaptchaNeeded.
        val result = registerUserWithEmail.registerWithEmail(email, password)
        onRegistrationFinished(result)
    }

    /**
     * Returns the Job. It hands the entered credentials to the base class's password-manager
     * registration off the main thread.
     */
    fun onRegistrationCompleted(email: String?, password: String?) =
        viewModelScope.launch(coroutineDispatcherProvider.ioDispatcher) {
            registerAccountWithPasswordManager(email, password)
        }

    fun onRegistrationFailed(errorMessage: String?) {
        // Only null falls back to the localized default, so onRegistrationFailed(null) shows
        // error_account_cannot_be_created. An empty string is shown as it is.
        val message = errorMessage
            ?: stringProvider.getString(StringIds.error_account_cannot_be_created)

        viewModelScope.launch(coroutineDispatcherProvider.mainDispatcher) {
            // errorDialogState belongs to the base class. The tag identifies this dialog among
            // others the screen may show.
            errorDialogState.postValue(
                DialogInfo(
                    message = message,
                    tag = "error_cannot_create_account_dialog"
                )
            )
        }
    }

    fun onRegistrationFlowCompleted(hasNumberAssigned: Boolean, email: String?) {
        viewModelScope.launch(coroutineDispatcherProvider.ioDispatcher) {
            // A fresh action is built for each call and executed on the IO dispatcher. It receives
            // this view model along with the subscription check and preference stores.
            HandleEmailSignUpCompletedAction(
                hasNumberAssigned = hasNumberAssigned,
                email = email,
                this@RegisterWithEmailViewModel,
                doesGoogleThinkWeHaveAnySubscription,
                persistentApplicationPreferences,
                applicationPreferences,
                handleRegistrationFlowCompleted,
                persistentNavigationPreferences,
                persistentOnboardingLoggingPreferences
            ).execute()
        }
    }

    /**
     * Callable from any thread, because the value is set inside a coroutine on the main
     * dispatcher. LiveData.setValue must run on the main thread.
     */
    fun sendCommand(command: NavigationEvent) {
        viewModelScope.launch(coroutineDispatcherProvider.mainDispatcher) {
            mutableCommands.value = ConsumableValue(command)
        }
    }
}
