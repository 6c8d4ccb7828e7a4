/*
 * Runs a reCaptcha check before email registration, turns reCaptcha failure codes into error
 * dialogs, saves credentials to the password manager and reports a finished registration.
 * Subclasses call launchReCaptcha, which fetches a token on the IO dispatcher, marks registration
 * as in progress on the main dispatcher and then passes the token to their callback. Dialog and
 * progress state live in LiveData that is written only from main-dispatcher coroutines.
 * Credential-save outcomes travel through replaying shared flows exposed as LiveData. The two
 * field-injected members must be set before completeRegistration runs.
 */
package com.galvidex.textfree.call.registration.presentation

import app.analytics2.TrackingRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.textfree.call.registration.data.repository.ReCaptchaException
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.registration.domain.usecases.RegisterRequestCompletedSuccessfully
import com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recaptcha.ReCaptchaClient
import app.resources.StringIds
import app.ui.StringProvider
import javax.inject.Inject

/**
 * Super class for the registration view models that register with email.
 *
 * @property getReCaptchaToken The reCaptcha token use case.
 * @property storeLocalCredentialsUseCase The store local credentials use case.
 * @property stringProvider The string provider.
 * @property analytics The analytics logger.
 * @property coroutineDispatcherProvider [CoroutineDispatcherProvider]
 *
 */
open class RegisterWithEmailBaseViewModel @Inject constructor(
    private val getReCaptchaToken: GetReCaptchaToken,
    private val storeLocalCredentialsUseCase: StoreLocalCredentialsUseCase,
    private val stringProvider: StringProvider,
    private val analytics: AnalyticsLogger2,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {

    companion object {
        // ReCaptcha status codes that get a dialog with a retry option
        private const val NETWORK_ERROR = 7
        private const val TIMEOUT = 15

        /**
         * Every dialog built by handleErrorCode carries this tag, whichever branch produces it.
         */
        private const val RECAPTCHA_ERROR_DIALOG_TAG = "error_dialog_recaptcha"
    }

    /**
     * This is lateinit and field-injected, so reading it before injection throws
     * UninitializedPropertyAccessException; only completeRegistration reads it.
     */
    @Inject lateinit var analyticsPreferences: AnalyticsPreferences

    @Inject lateinit var registerRequestCompletedSuccessfully: RegisterRequestCompletedSuccessfully

    /**
     * It is protected so subclasses can post their own dialogs. A null value means no dialog, and
     * onDialogDismissed writes that null.
     */
    protected val errorDialogState = MutableLiveData<DialogInfo?>()

    private val registrationInProgress = MutableLiveData<Boolean>()

    /**
     * With replay of 1, an observer that subscribes after an emission still receives the latest
     * event. tryEmit on this flow never suspends, so it can be called from any coroutine.
     */
    private var resolvableExceptionEvents =
        MutableSharedFlow<ConsumableValue<ResolvableApiException>>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )

    private var credentialSavedEvents = MutableSharedFlow<ConsumableValue<Boolean>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    private var credentialSaveFailedEvents = MutableSharedFlow<ConsumableValue<Boolean>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    val errorDialogFlow: LiveData<DialogInfo?>
        get() = errorDialogState

    val registrationInProgressFlow: LiveData<Boolean>
        get() = registrationInProgress

    /**
     * Each read of this getter builds a new LiveData through asLiveData, so an observer should
     * read it once and keep the reference.
     */
    val credentialSaveFailedFlow: LiveData<ConsumableValue<Boolean>>
        get() = credentialSaveFailedEvents.asLiveData(viewModelScope.coroutineContext)

    val credentialSavedFlow: LiveData<ConsumableValue<Boolean>>
        get() = credentialSavedEvents.asLiveData(viewModelScope.coroutineContext)

    val resolvableExceptionFlow: LiveData<ConsumableValue<ResolvableApiException>>
        get() = resolvableExceptionEvents.asLiveData(viewModelScope.coroutineContext)

    /**
     * Called from the IO coroutine in launchReCaptcha, so the LiveData write is moved onto the
     * main dispatcher. For example, code 7 gives the network-error text with Try again and Cancel
     * buttons, while code 42 falls to the else branch: a message formatted with 42 and no buttons
     * set.
     */
    private fun handleErrorCode(statusCode: Int) {
        viewModelScope.launch(coroutineDispatcherProvider.mainDispatcher) {
            errorDialogState.value = when (statusCode) {
                NETWORK_ERROR -> {
                    DialogInfo(
                        message = stringProvider.getString(StringIds.recaptcha_validation_network_error),
                        positiveButtonText = stringProvider.getString(StringIds.button_try_again),
                        negativeButtonText = stringProvider.getString(StringIds.button_cancel),
                        tag = RECAPTCHA_ERROR_DIALOG_TAG
                    )
                }

                TIMEOUT -> {
                    DialogInfo(
                        message = stringProvider.getString(StringIds.recaptcha_validation_timeout),
                        positiveButtonText = stringProvider.getString(StringIds.button_try_again),
                        negativeButtonText = stringProvider.getString(StringIds.button_cancel),
                        tag = RECAPTCHA_ERROR_DIALOG_TAG
                    )

                }

                else -> {
                    DialogInfo(
                        message = stringProvider.format(
                            StringIds.recaptcha_validation_error,
                            statusCode
                        ),
                        tag = RECAPTCHA_ERROR_DIALOG_TAG
                    )
                }
            }
        }
    }

    /**
     * Only ReCaptchaException is caught. In that case the in-progress flag stays as it was, the
     * callback is not invoked, and an error dialog is posted instead. After withContext returns,
     * onReCaptchaFinished runs back on the IO dispatcher, not on main.
     */
    protected fun launchReCaptcha(
        reCaptchaClient: ReCaptchaClient,
        onReCaptchaFinished: suspend (String) -> Unit
    ) {
        viewModelScope.launch(coroutineDispatcherProvider.ioDispatcher) {
            try {
                val reCaptchaToken = getReCaptchaToken.fetchToken(reCaptchaClient)
                withContext(coroutineDispatcherProvider.mainDispatcher) {
                    // The in-progress flag is raised only after a token arrives, so a failed check
                    // never shows progress.
                    registrationInProgress.value = true
                }
                onReCaptchaFinished(reCaptchaToken)
            } catch (recaptchaException: ReCaptchaException) {
                handleErrorCode(recaptchaException.statusCode)
            }
        }
    }

    /**
     * Clearing the dialog state to null keeps a dismissed dialog from showing again when the
     * observer re-attaches.
     */
    fun onDialogDismissed() {
        viewModelScope.launch(coroutineDispatcherProvider.mainDispatcher) {
            errorDialogState.value = null
        }
    }

    /**
     * Subclasses call this to clear the flag set in launchReCaptcha or onRegistrationStarted.
     */
    fun onRegistrationCompleted() {
        viewModelScope.launch(coroutineDispatcherProvider.mainDispatcher) {
            registrationInProgress.value = false
        }
    }

    fun onRegistrationStarted() {
        viewModelScope.launch(coroutineDispatcherProvider.mainDispatcher) {
            registrationInProgress.value = true
        }
    }

    /**
     * Registers the account with the password manager.
     *
     * @param username The user name to store.
     * @param password The password to store.
     */
    fun registerAccountWithPasswordManager(username: String?, password: String?) {
        // Username and password are passed through even when null. The store call runs on the IO
        // dispatcher.
        viewModelScope.launch(coroutineDispatcherProvider.ioDispatcher) {
            val storeCredentialsResult = storeLocalCredentialsUseCase.storeCredentials(
                PasswordManagerUserCredentials(
                    username = username,
                    password = password
                )
            )

            // A null exception means success and emits a saved event. A ResolvableApiException is
            // forwarded so the UI can resolve it. Any other exception emits a save-failed event.
            storeCredentialsResult.exception?.let {
                if (it is ResolvableApiException) {
                    resolvableExceptionEvents.tryEmit(ConsumableValue(it))
                } else {
                    credentialSaveFailedEvents.tryEmit(ConsumableValue(true))
                }
            } ?: run {
                credentialSavedEvents.tryEmit(ConsumableValue(true))
            }
        }
    }

    /**
     * Completes the registration from the view model perspective by reporting
     * the successful registration completion.
     *
     * @param accountId The account id.
     * @param email The email, if any.
     * @param accountPin The account pin.
     */
    open fun completeRegistration(accountId: String, email: String?, accountPin: String) {
        // The argument order here is email, accountId, accountPin, which differs from this
        // method's parameter order.
        registerRequestCompletedSuccessfully.invokeBlocking(
            email,
            accountId,
            accountPin
        )

        // The first-opened flag and the accountCreated marketing event are recorded only after the
        // completion report call returns.
        analyticsPreferences.setBsmFirstTimeOpened(true)
        analytics.logEvent(
            AnalyticType.MARKETING,
            TrackingRegistry.eventNames.accountCreated
        )
    }
}
