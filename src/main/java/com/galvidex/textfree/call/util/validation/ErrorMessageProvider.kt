package com.galvidex.textfree.call.util.validation

import android.app.Application
import com.galvidex.utilities.validation.ValidationUtils
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This class handles the logic for determining the correct error message based on the type of error.
 * The message can directly be used to display the user for the specific validation problem.
 */
@Singleton
class ErrorMessageProvider @Inject constructor(
    private val validationUtils: ValidationUtils,
    private val application: Application
) {
    /**
     * This function returns the error message for the corresponding Error Code of the Provided type.
     * If Error Code doesn't match any type, empty string is returned.
     * @param reasonCode error code corresponding to the provided error
     * Error Code : Type mapping:
     *      -199 -> Password with spaces
     *      -200 -> Incorrect password
     *      -201 -> Invalid password
     *      -202 -> Email validation
     */
    fun getErrorMessage(reasonCode: Int): String {
        // Codes outside -199..-202, including the 0 that the code getters return for valid input,
        // map to an empty string.
        return when (reasonCode) {
            -199 -> application.getString(app.resources.R.string.error_password_no_spaces_allowed)
            -200 -> application.getString(app.resources.R.string.validation_error_incorrect_password)
            -201 -> application.getString(app.resources.R.string.error_invalid_password)
            -202 -> application.getString(app.resources.R.string.validation_error_incorrect_email)
            else -> ""
        }
    }

    /**
     * This function validates the email to detect if the validating email is correct.
     * @param email email entered by the user
     * @return error code corresponding to the email's validation result
     */
    fun getEmailErrorCode(email: String?): Int {
        // 0 means the email passed validation; -202 is the only error code this returns.
        var errorCode = 0
        if (!validationUtils.isValidEmail(email)) {
            errorCode = -202
        }
        return errorCode
    }

    /**
     * This function validates the email to detect if the validating email is correct.
     * @param address email entered by the user
     * @return string resource id corresponding to the email's validation result
     */
    fun getEmailErrorResId(address: String?): Int {
        // Integer.MIN_VALUE means no error. ErrorMessageSetter.showError checks for this exact
        // value, so both sides must keep the same sentinel.
        var resId = Integer.MIN_VALUE
        if (!validationUtils.isValidEmail(address)) {
            resId = app.resources.R.string.error_email_format_incorrect
        }
        return resId
    }

    /**
     * This function validates the password to detect if the provided password has spaces
     * @param password password entered by the user
     * @return error code corresponding to the password's validation result
     */
    fun getPasswordSpaceErrorCode(password: String?): Int {
        var errorCode = 0
        // A null password counts as valid. Only the plain space character is checked, not tabs or
        // other whitespace.
        if (password?.contains(" ") == true) {
            errorCode = -199
        }
        return errorCode
    }

    /**
     * This function validates the password to detect if the provided password has spaces
     * @param password password entered by the user
     * @return id mapping for string corresponding to the error
     */
    fun getPasswordSpaceErrorResId(password: String?): Int {
        var id = Integer.MIN_VALUE
        // Delegating to the code check keeps the code and the resource id in agreement about what
        // counts as a space error.
        if (getPasswordSpaceErrorCode(password) == -199) {
            id = app.resources.R.string.error_password_no_spaces_allowed
        }
        return id
    }

    companion object
}
