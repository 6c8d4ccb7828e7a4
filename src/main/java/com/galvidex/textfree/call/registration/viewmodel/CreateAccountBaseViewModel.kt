package com.galvidex.textfree.call.registration.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.ui.dialog.DialogConfig
import com.galvidex.base.util.Event
import com.galvidex.common.credential.entities.SmartLockUserCredentials
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.textfree.call.registration.data.repository.ReCaptchaException
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.registration.domain.usecases.RegisterRequestCompletedSuccessfully
import com.galvidex.textfree.call.registration.domain.usecases.StoreSmartLockCredentialsUseCase
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import resources.StringResources
import app.ui.StringProvider
import recaptcha.ReCaptchaClient

/**
 * Class containing the common logic for all child view models.
 */
open class CreateAccountBaseViewModel @Inject constructor(
    private val getReCaptchaToken: GetReCaptchaToken,
    private val storeSmartLockCredentialsUseCase: StoreSmartLockCredentialsUseCase,
    private val stringProvider: StringProvider
) : ViewModel() {

    @Inject
    lateinit var registerRequestCompletedSuccessfully: RegisterRequestCompletedSuccessfully
    @Inject
    lateinit var analyticsPreferences: AnalyticsPreferences

    private val dialog = MutableLiveData<DialogConfig?>()
    private val progress = MutableLiveData<Boolean>()
    /**
     * replay = 1 gives the last event to an observer that starts later. tryEmit never suspends
     * here; with a slow collector the new event is dropped instead of the buffered one.
     */
    private val smartLockResolution = MutableSharedFlow<Event<ResolvableApiException>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    private val smartLockSuccess = MutableSharedFlow<Event<Boolean>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    private val smartLockFailure = MutableSharedFlow<Event<Boolean>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    /**
     * Performs registration completed use that saves credentials among executing some other
     * useful logic/mechanism.
     */
    open fun onRegistrationCompleted(accountId: String, authToken: String?, accountPin: String) {
        // The completed flag is set only after execute returns; an exception from execute skips
        // it.
        registerRequestCompletedSuccessfully.execute(authToken, accountId, accountPin)
            .also {
                analyticsPreferences.setRegistrationCompleted(true)
            }
    }

    /**
     * Gets valid reCAPTCHA token before invoking passed lambda.
     */
    protected fun launchReCaptcha(reCaptchaClient: ReCaptchaClient, onReCaptchaFinished: suspend (String) -> Unit) {
        viewModelScope.launch {
            try {
                // Progress turns on only after a token is obtained, so a reCAPTCHA failure leads
                // to the dialog without showing progress.
                val token = getReCaptchaToken(reCaptchaClient)
                progress.value = true
                onReCaptchaFinished(token)
            } catch (e: ReCaptchaException) {
                showRecaptchaError(e.statusCode)
            }
        }
    }

    /**
     * Shows the error dialog matching the reCAPTCHA status code. Network (7) and timeout (15)
     * errors offer "try again", 12006 shows the SDK error, any other code is shown in the message.
     */
    private fun showRecaptchaError(statusCode: Int) {
        dialog.value = when (statusCode) {
            7 -> {
                DialogConfig(
                    message = stringProvider.getString(StringResources.recaptcha_validation_network_error),
                    positiveButton = stringProvider.getString(StringResources.button_try_again),
                    negativeButton = stringProvider.getString(StringResources.button_cancel),
                    reportErrorCode = "error_dialog_recaptcha"
                )
            }
            15 -> {
                DialogConfig(
                    message = stringProvider.getString(StringResources.recaptcha_validation_timeout),
                    positiveButton = stringProvider.getString(StringResources.button_try_again),
                    negativeButton = stringProvider.getString(StringResources.button_cancel),
                    reportErrorCode = "error_dialog_recaptcha"
                )
            }
            12006 -> {
                DialogConfig(
                    message = stringProvider.getString(StringResources.recaptcha_validation_sdk_error),
                    reportErrorCode = "error_dialog_recaptcha"
                )
            }
            else -> {
                // For example, status 10 is shown as the error text with 10 inserted.
                DialogConfig(
                    message = stringProvider.getFormattedString(StringResources.recaptcha_validation_error, statusCode),
                    reportErrorCode = "error_dialog_recaptcha"
                )
            }
        }
    }

    /**
     * Gets a [LiveData] with nullable [DialogConfig].
     * The value is null any time we want to hide the dialog.
     */
    fun dialogData(): LiveData<DialogConfig?> = dialog

    /**
     * Gets the mutable dialog data for child view models.
     */
    protected fun mutableDialogData(): MutableLiveData<DialogConfig?> = dialog

    /**
     * Each call builds a new LiveData that collects in viewModelScope's context; replay hands a
     * new observer the last event.
     */
    fun smartLockFailureData(): LiveData<Event<Boolean>> = smartLockFailure.asLiveData(viewModelScope.coroutineContext)

    fun smartLockSuccessData(): LiveData<Event<Boolean>> = smartLockSuccess.asLiveData(viewModelScope.coroutineContext)

    fun smartLockResolutionData(): LiveData<Event<ResolvableApiException>> =
        smartLockResolution.asLiveData(viewModelScope.coroutineContext)

    /**
     * Gets a [LiveData] boolean that indicates whether to show the progress or not.
     */
    fun progressData(): LiveData<Boolean> = progress

    /**
     * Clears the dialog data.
     */
    fun clearDialog() {
        dialog.value = null
    }

    fun hideProgress() {
        progress.value = false
    }

    fun showProgress() {
        progress.value = true
    }

    /**
     * Stores the Account username/password combination in the phone password manager for future usage
     *
     * @param username Account username.
     * @param password Account password.
     */
    fun registerAccountWithSmartLock(username: String, password: String) {
        viewModelScope.launch {
            // The constructor takes the password first, then the username.
            val credentials = SmartLockUserCredentials(password, username)
            val result = storeSmartLockCredentialsUseCase(credentials)

            // A ResolvableApiException goes to the resolution stream; any other non-null exception
            // counts as failure.
            when (val exception = result.exception) {
                null -> smartLockSuccess.tryEmit(Event(true))
                is ResolvableApiException -> smartLockResolution.tryEmit(Event(exception))
                else -> smartLockFailure.tryEmit(Event(true))
            }
        }
    }

    companion object
}
