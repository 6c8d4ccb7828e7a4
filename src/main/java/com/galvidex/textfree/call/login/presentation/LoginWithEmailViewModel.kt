/*
 * Drives a login screen that signs in with an email or username and also works with a device
 * password manager. performLogin normalizes the username, gets a Play Integrity verdict and sends
 * the credentials with device properties to SwitchDeviceAndUserAuthRepository. On success it hands
 * the response to LoginRequestCompletedSuccessfully, with a continuation that stores the
 * credentials through saveUserInPasswordManager. Failures are sorted by their reason into separate
 * one-shot events, and onLoginWithPasswordManager fetches saved credentials for the UI. One-shot
 * results go out as replaying SharedFlows of ConsumableValue, and progress states as LiveData
 * written with postValue so that background coroutines can set them.
 */
package com.galvidex.textfree.call.login.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.auth4.SwitchDeviceAndUserAuthParams
import app.result.Result

import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.util.ConsumableValue
import com.galvidex.base.util.toJsonObject
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials
import com.galvidex.common.credential.usecase.DeletePasswordManagerCredentialsUseCase
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.login.LoginWithPasswordManagerUseCase
import com.galvidex.textfree.call.login.domain.usecases.LoginRequestCompletedSuccessfully
import com.galvidex.textfree.call.registration.domain.usecases.GetPlayIntegrityVerdict
import com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase
import com.galvidex.textfree.call.switchdeviceanduserauth.SwitchDeviceAndUserAuthException
import com.galvidex.textfree.call.switchdeviceanduserauth.SwitchDeviceAndUserAuthErrorReason
import com.galvidex.textfree.call.switchdeviceanduserauth.SwitchDeviceAndUserAuthRepository
import com.galvidex.textfree.call.util.SystemPropertiesProvider
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.validation.ValidationUtils

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import switchdevice.LoginType

/**
 * Used by logErrorMessage as both the analytics event name and the key of its single parameter.
 */
private const val ERROR_MESSAGE = "Login: error message"

/**
 * Dependencies arrive through the injected constructor. Apart from them, the ViewModel's state is
 * the event flows, the two loading LiveData values and the two public vars near the end.
 */
class LoginWithEmailViewModel @Inject constructor(
    private val loginWithPasswordManagerUseCase: LoginWithPasswordManagerUseCase,
    private val deletePasswordManagerCredentialsUseCase: DeletePasswordManagerCredentialsUseCase,
    private val storePasswordManagerCredentialsUseCase: StoreLocalCredentialsUseCase,
    private val analyticsWrapper: AnalyticsWrapper,
    private val validationUtils: ValidationUtils,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val loginRequestCompletedSuccessfully: LoginRequestCompletedSuccessfully,
    private val switchDeviceAndUserAuthRepository: SwitchDeviceAndUserAuthRepository,
    private val systemPropertiesUtils: SystemPropertiesProvider,
    private val getPlayIntegrityVerdict: GetPlayIntegrityVerdict,
) : ViewModel() {

    /**
     * Every event flow below has this shape. replay = 1 hands the most recent value to a collector
     * that subscribes later. DROP_LATEST means tryEmit never suspends or fails, so it can be
     * called from plain functions. If a subscriber has not yet collected the buffered value, the
     * new value is dropped instead of waiting.
     */
    private val _credentialsRetrievedEvent: MutableSharedFlow<ConsumableValue<PasswordManagerUserCredentials>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val credentialsRetrievedEvent: SharedFlow<ConsumableValue<PasswordManagerUserCredentials>> =
        _credentialsRetrievedEvent

    /**
     * Emitted by onLoginWithPasswordManager when the lookup fails with a ResolvableApiException,
     * so the UI can start its resolution.
     */
    private val _loginResolvableErrorEvent: MutableSharedFlow<ConsumableValue<ResolvableApiException>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val loginResolvableErrorEvent: SharedFlow<ConsumableValue<ResolvableApiException>> =
        _loginResolvableErrorEvent

    /**
     * The same as the login variant, but for a failed store in saveUserInPasswordManager.
     */
    private val _saveResolvableErrorEvent: MutableSharedFlow<ConsumableValue<ResolvableApiException>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val saveResolvableErrorEvent: SharedFlow<ConsumableValue<ResolvableApiException>> =
        _saveResolvableErrorEvent

    /**
     * Emitted with true after a store attempt, both when it succeeded and when it failed with an
     * exception that is not resolvable.
     */
    private val _credentialsSavedEvent: MutableSharedFlow<ConsumableValue<Boolean>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val credentialsSavedEvent: SharedFlow<ConsumableValue<Boolean>> =
        _credentialsSavedEvent

    /**
     * Toggled by showLoadingIndicator and hideLoadingIndicator. onLoginWithPasswordManager hides
     * it on each outcome it handles.
     */
    private val _loadingIndicatorState = MutableLiveData<Boolean>()
    val loadingIndicatorState: LiveData<Boolean> = _loadingIndicatorState

    private val _genericErrorEvent: MutableSharedFlow<ConsumableValue<Boolean>> = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val genericErrorEvent: SharedFlow<ConsumableValue<Boolean>> = _genericErrorEvent

    /**
     * Emitted for every failed auth call, in addition to the reason-specific event chosen by
     * handleAuthErrorReason.
     */
    private val _switchDeviceErrorEvent: MutableSharedFlow<ConsumableValue<Boolean>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val switchDeviceErrorEvent: SharedFlow<ConsumableValue<Boolean>> = _switchDeviceErrorEvent

    private val _invalidCredentialsEvent: MutableSharedFlow<ConsumableValue<Boolean>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val invalidCredentialsEvent: SharedFlow<ConsumableValue<Boolean>> = _invalidCredentialsEvent

    private val _noAccountForEmailEvent: MutableSharedFlow<ConsumableValue<Boolean>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val noAccountForEmailEvent: SharedFlow<ConsumableValue<Boolean>> = _noAccountForEmailEvent

    private val _notAllowedLoginEvent: MutableSharedFlow<ConsumableValue<Boolean>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val notAllowedLoginEvent: SharedFlow<ConsumableValue<Boolean>> = _notAllowedLoginEvent

    private val _missingParamEvent: MutableSharedFlow<ConsumableValue<Boolean>> = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val missingParamEvent: SharedFlow<ConsumableValue<Boolean>> = _missingParamEvent

    private val _invalidCredentialsSpecialEvent: MutableSharedFlow<ConsumableValue<Boolean>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val invalidCredentialsSpecialEvent: SharedFlow<ConsumableValue<Boolean>> =
        _invalidCredentialsSpecialEvent

    private val _defaultErrorEvent: MutableSharedFlow<ConsumableValue<Boolean>> = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val defaultErrorEvent: SharedFlow<ConsumableValue<Boolean>> = _defaultErrorEvent

    private val _userUpgradedFromTfEvent: MutableSharedFlow<ConsumableValue<Boolean>> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val userUpgradedFromTfEvent: SharedFlow<ConsumableValue<Boolean>> = _userUpgradedFromTfEvent

    /**
     * Set to true when a password-manager lookup starts, and to false when the lookup yields
     * credentials or an exception.
     */
    private val _passwordManagerLoadingState = MutableLiveData<Boolean>()
    val passwordManagerLoadingState: LiveData<Boolean> = _passwordManagerLoadingState

    /**
     * Read and cleared by deleteLoggedInPasswordManagerCredentials. Nothing in this class assigns
     * it a non-null value, so callers must set it for a delete to happen.
     */
    var passwordManagerCredentials: PasswordManagerUserCredentials? = null
    var isLoginInProgress = false

    /**
     * Maps an auth failure reason to its UI event and, for five of the named reasons, an analytics
     * message. The special-credentials and upgraded-user cases emit their event without logging.
     * Any reason not listed falls through to the default error event.
     */
    private fun handleAuthErrorReason(reason: SwitchDeviceAndUserAuthErrorReason) {
        when (reason) {
            SwitchDeviceAndUserAuthErrorReason.ERROR_INVALID_CREDENTIALS -> {
                _invalidCredentialsEvent.tryEmit(ConsumableValue(true))
                logErrorMessage("Password does not match.")
            }

            SwitchDeviceAndUserAuthErrorReason.ERROR_NO_ACCOUNT_FOR_EMAIL -> {
                _noAccountForEmailEvent.tryEmit(ConsumableValue(true))
                logErrorMessage("No match found. Try again.")
            }

            SwitchDeviceAndUserAuthErrorReason.ERROR_NOT_ALLOWED_LOGIN -> {
                _notAllowedLoginEvent.tryEmit(ConsumableValue(true))
                logErrorMessage("User blocked")
            }

            SwitchDeviceAndUserAuthErrorReason.ERROR_MISSING_PARAM -> {
                _missingParamEvent.tryEmit(ConsumableValue(true))
                logErrorMessage("Please provide some info.")
            }

            SwitchDeviceAndUserAuthErrorReason.ERROR_NO_ACCOUNT_FOR_DEVICE -> {
                _missingParamEvent.tryEmit(ConsumableValue(true))
                logErrorMessage("No match found. Try again.")
            }

            SwitchDeviceAndUserAuthErrorReason.ERROR_INVALID_CREDENTIALS_SPECIAL -> {
                _invalidCredentialsSpecialEvent.tryEmit(ConsumableValue(true))
            }

            SwitchDeviceAndUserAuthErrorReason.ERROR_USER_UPGRADED_FROM_TF -> {
                _userUpgradedFromTfEvent.tryEmit(ConsumableValue(true))
            }

            else -> {
                _defaultErrorEvent.tryEmit(ConsumableValue(true))
            }
        }
    }

    /**
     * Builds an analytics event named ERROR_MESSAGE that carries the given text under the same
     * key.
     */
    private fun logErrorMessage(errorMessage: String) {
        analyticsWrapper.eventBuilder(ERROR_MESSAGE, AnalyticsProviderId)
            .withParams(ERROR_MESSAGE to errorMessage)
    }

    /**
     * postValue lets these be called from the Dispatchers.IO coroutines below, not only from the
     * main thread. If several posts happen before the main thread runs, only the last value is
     * delivered.
     */
    fun showLoadingIndicator() {
        _loadingIndicatorState.postValue(true)
    }

    fun hideLoadingIndicator() {
        _loadingIndicatorState.postValue(false)
    }

    /**
     * Runs the password-manager lookup on Dispatchers.IO. userCredentials take priority: if
     * present they are emitted and the exception is never checked. Otherwise a
     * ResolvableApiException goes to the resolvable event and any other exception to the generic
     * error. If both are null, neither branch runs, so no event is emitted and
     * passwordManagerLoadingState stays true.
     */
    fun onLoginWithPasswordManager() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            _passwordManagerLoadingState.postValue(true)
            with(loginWithPasswordManagerUseCase()) {
                userCredentials?.let {
                    _credentialsRetrievedEvent.tryEmit(ConsumableValue(it))
                    hideLoadingIndicator()
                    _passwordManagerLoadingState.postValue(false)
                } ?: exception?.let {
                    if (exception is ResolvableApiException) {
                        _loginResolvableErrorEvent.tryEmit(ConsumableValue(exception as ResolvableApiException))
                    } else {
                        _genericErrorEvent.tryEmit(ConsumableValue(true))
                    }
                    hideLoadingIndicator()
                    _passwordManagerLoadingState.postValue(false)
                }
            }
        }
    }

    /**
     * Nothing is sent unless password is non-null. The verdict obtained from the normalized
     * username feeds the device properties sent with the request.
     */
    fun performLogin(username: String?, password: String?) =
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val normalizedUsername = phoneNumberHelper.normalizeForComparison(username)
                // The verdict is requested before the password check, so it is fetched even when
                // no request follows.
                val playIntegrityVerdict = getPlayIntegrityVerdict.getVerdict(normalizedUsername)

                password?.let {
                    // The account type is chosen from the raw username, not the normalized one. If
                    // validationUtils recognises an email it is EMAIL, otherwise USERNAME.
                    val loginAccountType =
                        if (validationUtils.isEmailEntered(username)) {
                            LoginType.EMAIL.typeKey
                        } else {
                            LoginType.USERNAME.typeKey
                        }

                    val systemProperties =
                        systemPropertiesUtils.getSystemProperties(playIntegrityVerdict).toJsonObject()
                    // A null normalized username is sent as an empty string, and email is always
                    // null in this request.
                    val params = SwitchDeviceAndUserAuthParams(
                        username = normalizedUsername.orEmpty(),
                        password = it,
                        accountType = loginAccountType,
                        email = null,
                        deviceProperties = systemProperties
                    )
                    when (val resultData = switchDeviceAndUserAuthRepository.performSwitchDeviceAndUserAuth(params)) {
                        is Result.Success -> {
                            analyticsWrapper.eventBuilder("TF_Continue_with_Email", AnalyticsProviderId)
                                .withParams("TF_Continue_with_Email" to "Email_Login_Successful")

                            // The response carries its flags as integers and only the value 1
                            // counts as true. For example, reportErrors of 1 gives true, while 0
                            // or 2 both give false. The continuation stores the raw username (null
                            // becomes empty), not the normalized one, together with the password
                            // captured as it.
                            resultData.data.data.let { result ->
                                val loginPassword = it
                                // Once the login is complete the credentials go to the password
                                // manager; its result leads on to the inbox.
                                loginRequestCompletedSuccessfully.completeLogin(
                                    userId = result.userId,
                                    accountIds = result.accountIds,
                                    pin = result.pin,
                                    hasTemporaryPassword = result.hasTemporaryPassword == 1,
                                    shouldReportErrors = result.reportErrors == 1,
                                    shouldReportPerformance = result.reportPerf == 1,
                                    uploadLogFiles = result.uploadLogFile == 1,
                                    username = phoneNumberHelper.normalizeForComparison(username),
                                    successfulLoginContinuation = { saveUserInPasswordManager(username.orEmpty(), loginPassword) }
                                )
                            }
                        }

                        is Result.Error -> {
                            _switchDeviceErrorEvent.tryEmit(ConsumableValue(true))
                            // The cast requires the repository's Error to carry a
                            // SwitchDeviceAndUserAuthException; any other throwable type throws
                            // ClassCastException inside the launched coroutine.
                            val reason =
                                (resultData.throwable as SwitchDeviceAndUserAuthException).reason
                            handleAuthErrorReason(reason)
                        }
                    }
                }
            }
        }

    /**
     * Unlike the other launches, this one does not switch to Dispatchers.IO; it runs on
     * viewModelScope's main dispatcher. It is reached through the login continuation. The
     * credentials object is built positionally, password first, then username. A
     * ResolvableApiException goes to saveResolvableErrorEvent for the UI to resolve. Any other
     * outcome, whether success or a non-resolvable failure, emits credentialsSavedEvent with true,
     * so the flow moves on either way.
     */
    fun saveUserInPasswordManager(username: String, password: String) =
        viewModelScope.launch {
            with(
                storePasswordManagerCredentialsUseCase.storeCredentials(
                    PasswordManagerUserCredentials(
                        password,
                        username
                    )
                )
            ) {
                exception?.let { exception ->
                    if (exception is ResolvableApiException) {
                        _saveResolvableErrorEvent.tryEmit(
                            ConsumableValue(
                                exception as ResolvableApiException
                            )
                        )
                    } else {
                        _credentialsSavedEvent.tryEmit(ConsumableValue(true))
                    }
                } ?: _credentialsSavedEvent.tryEmit(ConsumableValue(true))
            }
        }

    /**
     * Deletes the stored credentials on Dispatchers.IO only when the field is set, then clears it
     * in every case, so a second call deletes nothing.
     */
    fun deleteLoggedInPasswordManagerCredentials() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            passwordManagerCredentials?.let {
                deletePasswordManagerCredentialsUseCase.deleteCredentials(it)
            }
            passwordManagerCredentials = null
        }
    }
}
