/*
 * Drives the registration form by sending each intent either to an injected action object or to an
 * inline reducer in this class. Delegated actions receive this view model and the intent, so they
 * read and change state through it. Field edits rebuild registrationInfo, recompute
 * isRegistrationAllowed with validateAll and clear that field's error. The Validate intents check
 * a single field and store only its message, so errors appear when a Validate intent is sent
 * rather than on every keystroke.
 */
package com.galvidex.textfree.call.registration.viewmodel

import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.base.mvi.ViewModelRunner
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.registration.domain.usecases.ValidateRegistrationFields
import com.galvidex.textfree.call.registration.domain.usecases.ValidateRegistrationFields.RegistrationField
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction.FormAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction.VisibilityAction
import com.galvidex.textfree.call.registration.viewmodel.actions.CheckCredentialsAvailabilityAction
import com.galvidex.textfree.call.registration.viewmodel.actions.GetReCaptchaTokenAction
import com.galvidex.textfree.call.registration.viewmodel.actions.LocalCredentialChecksAction
import com.galvidex.textfree.call.registration.viewmodel.actions.OnLoadAction
import com.galvidex.textfree.call.registration.viewmodel.actions.OnPasswordChangedAction
import com.galvidex.textfree.call.registration.viewmodel.actions.RegisterAction
import com.galvidex.textfree.call.registration.viewmodel.actions.RegisterCredentialsAction
import com.galvidex.textfree.call.registration.viewmodel.actions.TogglePasswordVisibilityAction
import toothpick.Lazy
import javax.inject.Inject

/**
 * Each action is wrapped in a Toothpick Lazy, so an action is only obtained when its intent
 * arrives and get() is called.
 */
internal class RegistrationViewModel @Inject constructor(
    private val registerAction: Lazy<RegisterAction>,
    private val getReCaptchaTokenAction: Lazy<GetReCaptchaTokenAction>,
    private val registerCredentialsAction: Lazy<RegisterCredentialsAction>,
    private val checkCredentialsAvailabilityAction: Lazy<CheckCredentialsAvailabilityAction>,
    private val togglePasswordVisibilityAction: Lazy<TogglePasswordVisibilityAction>,
    private val localCredentialChecksAction: Lazy<LocalCredentialChecksAction>,
    private val onLoadAction: Lazy<OnLoadAction>,
    private val onPasswordChangedAction: Lazy<OnPasswordChangedAction>,
    private val validateRegistrationFields: Lazy<ValidateRegistrationFields>,
    intentLogger: RegistrationIntentLogger,
) : MVIViewModel<RegistrationViewState, RegistrationEffect, RegistrationAction>(intentLogger) {
    // We keep a local instance of the default state
    private val defaultState = RegistrationViewState()

    /**
     * Returns the stored defaultState rather than building a new RegistrationViewState, so every
     * call yields the same object.
     */
    override fun createInitialState() = defaultState

    /**
     * Delegated branches call handleViewModelData(this, intent) on the resolved action. The other
     * branches build a ViewModelRunner and apply it to this view model with handleViewModel.
     */
    override suspend fun handleIntent(intent: RegistrationAction) {
        when (intent) {
            is FormAction.OnLoad -> onLoadAction.get().handleViewModelData(this, intent)

            is FormAction.Register -> registerAction.get().handleViewModelData(this, intent)

            is FormAction.LaunchReCaptcha -> getReCaptchaTokenAction.get().handleViewModelData(this, intent)

            is FormAction.SaveCredentialsWithPasswordManager -> {
                // Saving to the password manager has its own action, separate from the Register
                // intent.
                registerCredentialsAction.get().handleViewModelData(this, intent)
            }

            is FormAction.CheckCredentialsAvailability ->
                checkCredentialsAvailabilityAction.get().handleViewModelData(this, intent)

            is FormAction.OnAgreeToRegistrationClicked -> {
                // Agreeing to registration runs the local credential checks action rather than
                // registerAction directly.
                localCredentialChecksAction.get().handleViewModelData(this, intent)
            }

            is FormAction.OnPasswordChanged -> {
                onPasswordChangedAction.get().handleViewModelData(this, intent)
            }

            is VisibilityAction.TogglePasswordVisibility -> {
                // Visibility is the only intent outside FormAction, and its action owns the state
                // change.
                togglePasswordVisibilityAction.get().handleViewModelData(this, intent)
            }

            is FormAction.OnEmailChanged -> ViewModelRunner<RegistrationViewModel> {
                // The email is stored as typed, with no sanitizing, unlike the name fields.
                reduceState {
                    val updatedInfo = it.registrationInfo.copy(
                        credentials = it.registrationInfo.credentials.copy(
                            email = intent.email,
                        ),
                    )
                    // Registration is allowed only when validateAll on the updated info returns an
                    // empty result. Clearing businessEmailErrorText hides an old error while the
                    // user edits, until ValidateEmail runs again.
                    it.copy(
                        registrationInfo = updatedInfo,
                        isRegistrationAllowed = validateRegistrationFields.get().validateAll(updatedInfo).isEmpty(),
                        businessEmailErrorText = null,
                    )
                }
            }.handleViewModel(this)

            is FormAction.OnMobilePhoneChanged -> ViewModelRunner<RegistrationViewModel> {
                // The phone is stored as phoneNumberRegistered.
                reduceState {
                    val updatedInfo = it.registrationInfo.copy(
                        credentials = it.registrationInfo.credentials.copy(
                            phoneNumberRegistered = intent.phone,
                        ),
                    )
                    // usernameErrorText is cleared here because ValidateMobilePhone validates the
                    // USERNAME field, so that error belongs to this input.
                    it.copy(
                        registrationInfo = updatedInfo,
                        isRegistrationAllowed = validateRegistrationFields.get().validateAll(updatedInfo).isEmpty(),
                        usernameErrorText = null,
                    )
                }
            }.handleViewModel(this)

            is FormAction.OnFirstNameChanged -> ViewModelRunner<RegistrationViewModel> {
                reduceState {
                    // The name is filtered before storing, so validation and state see the cleaned
                    // value. For example, "O'Neil-2" is stored as "O'Neil-".
                    val updatedInfo = it.registrationInfo.copy(firstName = sanitizeInput(intent.firstName))
                    it.copy(
                        registrationInfo = updatedInfo,
                        isRegistrationAllowed = validateRegistrationFields.get().validateAll(updatedInfo).isEmpty(),
                        firstNameErrorText = null,
                    )
                }
            }.handleViewModel(this)

            is FormAction.OnLastNameChanged -> ViewModelRunner<RegistrationViewModel> {
                reduceState {
                    // The same sanitizing and allow-check as for the first name, but this branch
                    // clears only lastNameErrorText.
                    val updatedInfo = it.registrationInfo.copy(lastName = sanitizeInput(intent.lastName))
                    it.copy(
                        registrationInfo = updatedInfo,
                        isRegistrationAllowed = validateRegistrationFields.get().validateAll(updatedInfo).isEmpty(),
                        lastNameErrorText = null,
                    )
                }
            }.handleViewModel(this)

            is FormAction.ValidateEmail -> createValidationSimpleActionForField(
                RegistrationField.BUSINESS_EMAIL,
            ) { state, error ->
                state.copy(
                    businessEmailErrorText = error,
                )
            }.handleViewModel(this)

            is FormAction.ValidateMobilePhone -> createValidationSimpleActionForField(
                RegistrationField.USERNAME,
            ) { state, error ->
                state.copy(
                    usernameErrorText = error,
                )
            }.handleViewModel(this)

            is FormAction.ValidatePassword -> createValidationSimpleActionForField(
                RegistrationField.PASSWORD,
            ) { state, error ->
                state.copy(
                    passwordErrorText = error,
                )
            }.handleViewModel(this)

            is FormAction.ValidateFirstName -> createValidationSimpleActionForField(
                RegistrationField.FIRST_NAME,
            ) { state, error ->
                state.copy(
                    firstNameErrorText = error,
                )
            }.handleViewModel(this)

            is FormAction.ValidateLastName -> createValidationSimpleActionForField(
                RegistrationField.LAST_NAME,
            ) { state, error ->
                state.copy(
                    lastNameErrorText = error,
                )
            }.handleViewModel(this)
        }
    }

    /**
     * Builds a runner that validates one field of the current registrationInfo and hands the
     * result to produceStateWithFields, which writes it into the matching error property. When
     * validateField returns null, that null is written, so a previous error for the field is
     * cleared.
     */
    private fun createValidationSimpleActionForField(
        registrationFieldToCheck: RegistrationField,
        produceStateWithFields: (RegistrationViewState, StringMessage?) -> RegistrationViewState,
    ) = ViewModelRunner<RegistrationViewModel> {
        // The check reads currentState when the runner executes, not when the runner is created,
        // so it sees the latest field values.
        val result = validateRegistrationFields.get().validateField(
            infoToCheck = currentState.registrationInfo,
            field = registrationFieldToCheck,
        )
        // Only the chosen error property changes. isRegistrationAllowed is left as the last field
        // edit set it.
        reduceState {
            produceStateWithFields(it, result)
        }
    }

    // Keeps only letters, hyphens, apostrophes and whitespace
    private fun sanitizeInput(username: String): String {
        // isLetter accepts any Unicode letter, so "Zoë" stays intact. Digits and other punctuation
        // are dropped, so "Anne  Marie!" becomes "Anne  Marie", and an input of only digits
        // becomes an empty string.
        return username.filter { letter ->
            letter.isLetter() || letter == '-' || letter == '\'' || letter.isWhitespace()
        }
    }
}
