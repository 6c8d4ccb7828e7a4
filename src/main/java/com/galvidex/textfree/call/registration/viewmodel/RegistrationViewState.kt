/*
 * Holds the registration screen state as one immutable data class. Every property has a default,
 * so RegistrationViewState() gives a starting state that is not loading and does not allow
 * registration. It also hides the password, has no field errors and shows the password rules.
 */
package com.galvidex.textfree.call.registration.viewmodel

import com.galvidex.base.util.StringMessage
import com.galvidex.common.credential.entities.UserCredentials
import com.galvidex.common.password.presentation.PasswordRulesViewState
import app.account2.RegistrationInfo

/**
 * Each error text is nullable, and null is its default. The default RegistrationInfo passes null
 * positionally as its fourth argument, after the names and credentials.
 */
data class RegistrationViewState(
    val isLoading: Boolean = false,
    val isRegistrationAllowed: Boolean = false,
    val shouldShowPassword: Boolean = false,
    val firstNameErrorText: StringMessage? = null,
    val lastNameErrorText: StringMessage? = null,
    val businessEmailErrorText: StringMessage? = null,
    val usernameErrorText: StringMessage? = null,
    val passwordErrorText: StringMessage? = null,
    val passwordRules: PasswordRulesViewState = PasswordRulesViewState(
        visible = true
    ),
    val registrationInfo: RegistrationInfo = RegistrationInfo(
        firstName = "",
        lastName = "",
        credentials = UserCredentials(
            email = "",
            password = "",
        ),
        null,
    ),
)
