/*
 * Holds shared state for account-creation screens: a dialog and a loading flag as LiveData, a
 * reCAPTCHA step that subclasses run before submitting, and SmartLock credential saving whose
 * outcome goes to replaying shared flows. launchReCaptcha fetches a token, turns loading on and
 * hands the token to the subclass callback, while a reCAPTCHA failure becomes an error dialog
 * instead. The view resets state through clearDialog and hideLoading.
 */
package com.galvidex.textfree.call.registration.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.ui.dialog.DialogData
import com.galvidex.base.util.Event
import com.galvidex.common.credential.entities.SmartLockUserCredentials
import com.galvidex.textfree.R
import com.galvidex.textfree.call.registration.data.repository.ReCaptchaException
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.registration.domain.usecases.StoreSmartLockCredentialsUseCase
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import recaptcha.ReCaptchaClient
import registration.RegistrationViewModelHelper

open class CreateAccountBaseViewModel @Inject constructor(
    private val getReCaptchaToken: GetReCaptchaToken,
    private val storeSmartLockCredentialsUseCase: StoreSmartLockCredentialsUseCase,
    private val stringProvider: RegistrationViewModelHelper
) : ViewModel() {

    //region SessionLogin Dialog SmartLock Vars
    private var _smartLockResolutionEvents: MutableSharedFlow<Event<ResolvableApiException>> =
        MutableSharedFlow<Event<ResolvableApiException>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)
    /**
     * Each read builds a new LiveData over the same flow. With replay 1, a new observer still gets
     * the last event.
     */
    val smartLockResolution: LiveData<Event<ResolvableApiException>>
        get() = _smartLockResolutionEvents.asLiveData(viewModelScope.coroutineContext)
    private var _smartLockSuccessEvents: MutableSharedFlow<Event<Boolean>> =
        MutableSharedFlow<Event<Boolean>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)
    private var _smartLockStatusEvents: MutableSharedFlow<Event<Boolean>> =
        MutableSharedFlow<Event<Boolean>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)
    val smartLockStatus: LiveData<Event<Boolean>>
        get() = _smartLockStatusEvents.asLiveData(viewModelScope.coroutineContext)
    //endregion

    //region Observables
    protected val _dialog = MutableLiveData<DialogData?>()
    val dialog: LiveData<DialogData?>
        get() = _dialog
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading
    //endregion


    private fun showReCaptchaErrorDialog(errorCode: Int) {
        // The message is chosen apart from the dialog shape. Status 10, for example, matches no
        // branch and gives the generic error text, a space and 10.
        val errorMessage = when (errorCode) {
            CommonStatusCodes.NETWORK_ERROR -> {
                stringProvider.getString(R.string.recaptcha_validation_network_error)
            }
            CommonStatusCodes.TIMEOUT -> {
                stringProvider.getString(R.string.recaptcha_validation_timeout)
            }
            // reCAPTCHA SDK failure
            12006 -> {
                stringProvider.getString(R.string.recaptcha_validation_sdk_error)
            }
            else -> {
                "${stringProvider.getString(R.string.recaptcha_validation_error)} $errorCode"
            }
        }

        // Only network errors and timeouts get try again and cancel buttons, and every case uses
        // the tag error_dialog_recaptcha.
        _dialog.value = when (errorCode) {
            CommonStatusCodes.NETWORK_ERROR,
            CommonStatusCodes.TIMEOUT -> {
                DialogData(
                    message = errorMessage,
                    positiveButton = stringProvider.getString(R.string.button_try_again),
                    negativeButton = stringProvider.getString(R.string.button_cancel),
                    tag = "error_dialog_recaptcha"
                )
            }
            12006 -> {
                DialogData(
                    message = errorMessage,
                    tag = "error_dialog_recaptcha"
                )
            }
            else -> {
                DialogData(
                    message = errorMessage,
                    tag = "error_dialog_recaptcha"
                )
            }
        }
    }

    protected fun launchReCaptcha(reCaptchaClient: ReCaptchaClient, onReCaptchaFinished: suspend (String) -> Unit) {
        viewModelScope.launch {
            try {
                val token = getReCaptchaToken(reCaptchaClient)
                // Loading turns on only after a token arrives and is never turned off here, so
                // hideLoading must be called later. A failed token fetch leaves the flag
                // unchanged.
                _loading.value = true
                // A ReCaptchaException thrown inside the callback is caught below too and also
                // ends in the error dialog.
                onReCaptchaFinished(token)
            } catch (e: ReCaptchaException) {
                showReCaptchaErrorDialog(e.statusCode)
            }
        }
    }

    fun clearDialog() {
        // Null tells observers that no dialog should show; otherwise the last dialog stays set.
        _dialog.value = null
    }

    fun hideLoading() {
        _loading.value = false
    }

    fun showLoading() {
        _loading.value = true
    }

    fun registerAccountWithSmartLock(userName: String, password: String) {
        viewModelScope.launch {
            // exceptionOrNull is null on success, so each call emits on exactly one of the three
            // flows.
            storeSmartLockCredentialsUseCase(SmartLockUserCredentials(password, userName)).exceptionOrNull().apply {
                if (this != null) {
                    if (this is ResolvableApiException) {
                        // The resolvable failure is passed on whole so the view can start its
                        // resolution.
                        _smartLockResolutionEvents.tryEmit(Event(this))
                    } else {
                        // Any other failure is reported as true on the status flow.
                        _smartLockStatusEvents.tryEmit(Event(true))
                    }
                } else {
                    _smartLockSuccessEvents.tryEmit(Event(true))
                }
            }
        }
    }

    companion object
}
