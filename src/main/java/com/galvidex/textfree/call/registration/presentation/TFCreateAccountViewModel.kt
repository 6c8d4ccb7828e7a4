/*
 * Runs the email account creation screen's logic. It offers two registration paths: a direct one
 * in the view model scope, and one that first obtains a reCAPTCHA token through the base class.
 * Failures are surfaced as an error dialog event.
 */
package com.galvidex.textfree.call.registration.presentation

import androidx.lifecycle.viewModelScope
import com.galvidex.base.ui.dialog.DialogModel
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.registration.domain.usecases.RegisterAccountWithEmail
import com.galvidex.textfree.R
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.StringProvider

class TFCreateAccountViewModel @Inject constructor(
    private val registerAccount: RegisterAccountWithEmail,
    private val stringProvider: StringProvider,
    getReCaptchaToken: GetReCaptchaToken
) : CreateAccountBaseViewModel(getReCaptchaToken, stringProvider) {

    fun onReCaptchaNeeded(email: String?, password: String?) {
        // Registration runs only inside the callback, with the token once it has been supplied.
        requestReCaptchaToken { reCaptchaToken ->
            registerAccount(email, password, reCaptchaToken)
        }
    }

    /**
     * The returned Job lets callers wait for or cancel the attempt. viewModelScope also cancels it
     * when the view model is cleared.
     */
    fun onRegisterAccount(email: String?, password: String?): Job {
        return viewModelScope.launch {
            registerAccount(email, password)
        }
    }

    fun showCreateAccountError(message: String?) {
        // A null message falls back to the generic cannot-be-created string.
        val errorMessage = message ?: stringProvider.getString(R.string.error_account_cannot_be_created)
        // The fixed tag lets the UI recognise this particular error dialog.
        mutableDialogLiveEvent.value = DialogModel(message = errorMessage, tag = "error_cannot_create_account_dialog")
    }
}
