package com.galvidex.textfree.call.util.validation

import android.app.Application
import com.galvidex.textfree.call.ui.FormValidationEditText
import com.galvidex.utilities.validation.ValidationUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ErrorMessageSetter @Inject constructor(
    private val application: Application,
    private val errorMessageProvider: ErrorMessageProvider,
    private val validationUtils: ValidationUtils
) {
    /**
     * Returns true when the field is valid, meaning the id is the Integer.MIN_VALUE sentinel, and
     * false when an error was shown.
     */
    private fun showError(
        fveditText: FormValidationEditText,
        alertResourceId: Int
    ): Boolean {
        var isValidArgument = true
        if (alertResourceId != Integer.MIN_VALUE) {
            val errorMessage = application.getString(alertResourceId)
            applyErrorText(fveditText, true, errorMessage)
            isValidArgument = false
        } else {
            // Clears any previous error text; visibility is left to the caller's earlier hide.
            applyErrorText(fveditText, false, "")
        }
        return isValidArgument
    }

    private fun applyErrorText(
        view: FormValidationEditText,
        visible: Boolean,
        errorText: String
    ) {
        view.setErrorText(errorText)
        // We keep the default state if we have no error
        if (visible) {
            // This only ever turns visibility on, so callers must hide the error view before
            // validating.
            view.setErrorTextViewVisibility(visible)
        }
    }

    /**
     * Returns true when the email is valid. The error view is hidden first, then shown only if
     * validation fails.
     */
    fun validateEmailField(fvetEmail: FormValidationEditText): Boolean {
        // Always hiding the error message by default, since alertResourceId contains Integer.MIN_VALUE if there is no error to display
        fvetEmail.setErrorTextViewVisibility(false)
        val emailEditTextContent = fvetEmail.editTextContent
        return showError(fvetEmail, errorMessageProvider.getEmailErrorResId(emailEditTextContent))
    }

    /**
     * Returns true when the password has no spaces.
     */
    fun validatePasswordField(fvetPassword: FormValidationEditText): Boolean {
        // Always hiding the error message by default, since alertResourceId contains Integer.MIN_VALUE if there is no error to display
        fvetPassword.setErrorTextViewVisibility(false)
        val passwordEditTextContent = fvetPassword.editTextContent

        return showError(fvetPassword, errorMessageProvider.getPasswordSpaceErrorResId(passwordEditTextContent))
    }

    companion object
}
