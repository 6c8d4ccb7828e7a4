/*
 * Defines the closed set of actions for the registration screen as a sealed hierarchy typed
 * against RegistrationViewState, so a `when` over it can be exhaustive. Actions fall into a
 * visibility group and a form group. Actions that carry values are data classes, while the rest
 * are singleton data objects.
 */
package com.galvidex.textfree.call.registration.viewmodel

import com.galvidex.base.mvi.ViewState
import recaptcha.ReCaptchaClient
import app.account2.RegistrationInfo

sealed class RegistrationAction : ViewState<RegistrationViewState> {

    sealed class VisibilityAction : RegistrationAction() {
        data object TogglePasswordVisibility : VisibilityAction()
    }

    /**
     * Each On...Changed action carries the new raw field value, while the matching Validate...
     * objects carry none of their own.
     */
    sealed class FormAction : RegistrationAction() {
        data class Register(val registrationInfo: RegistrationInfo) : FormAction()
        data class SaveCredentialsWithPasswordManager(
            val registrationInfo: RegistrationInfo,
        ) : FormAction()

        data class CheckCredentialsAvailability(
            val registrationInfo: RegistrationInfo,
        ) : FormAction()

        data class OnAgreeToRegistrationClicked(val registrationInfo: RegistrationInfo) :
            FormAction()

        /**
         * prefillUsername has a default, so the action can be sent without an argument.
         */
        data class OnLoad(val prefillUsername: String = "") : FormAction()

        /**
         * Carries the ReCaptchaClient instance itself rather than a result from it.
         */
        data class LaunchReCaptcha(val recaptchaClient: ReCaptchaClient) : FormAction()
        data class OnFirstNameChanged(val firstName: String) : FormAction()
        data class OnLastNameChanged(val lastName: String) : FormAction()
        data class OnEmailChanged(val email: String) : FormAction()
        data class OnPasswordChanged(val password: String) : FormAction()
        data class OnMobilePhoneChanged(val phone: String) : FormAction()
        data object ValidateFirstName : FormAction()
        data object ValidateLastName : FormAction()
        data object ValidateEmail : FormAction()
        data object ValidatePassword : FormAction()
        data object ValidateMobilePhone : FormAction()
    }
}
