/*
 * Runs a registration request for the Registration form and turns its outcome into view-model
 * state changes and one-off effects. handleViewModelData switches to the IO dispatcher, marks the
 * state as loading with the submitted info, calls RegisterUser, and hands the RegistrationResult
 * to handleRegistrationStatus. On success it runs the completion use case, logs analytics and sets
 * two preference flags, then clears loading and emits OnRegistrationCompleted. An error clears
 * loading and shows a dialog chosen by error code, and the idle result asks the screen for a
 * reCAPTCHA. handleRegistrationSuccess and handleRegistrationError are open, so subclasses can
 * replace those steps.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import app.account2.RegistrationInfo
import app.analytics2.TrackingRegistry
import app.resources.StringIds
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.StringMessage
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.user.domain.usecases.RegisterUser
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow
import com.galvidex.textfree.call.onboarding.RegistrationStatusEvent
import com.galvidex.textfree.call.registration.domain.usecases.RegisterRequestCompletedSuccessfully
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationEffect
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import javax.inject.Inject
import kotlinx.coroutines.withContext
import registration.RegistrationResult

/**
 * Action that registers a new user with the data entered in the Registration screen
 */
internal open class RegisterAction @Inject constructor(
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val registerUser: RegisterUser,
    private val registerRequestCompletedSuccessfully: RegisterRequestCompletedSuccessfully,
    private val analyticsPreferences: AnalyticsPreferences,
    private val userPreferences: UserPreferences,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val registrationLogFlow: RegistrationLogFlow,
    private val analytics: AnalyticsLogger2
) : ViewModelDataAction<RegistrationViewModel, RegistrationAction.FormAction.Register> {

    override suspend fun handleViewModelData(
        viewModel: RegistrationViewModel,
        data: RegistrationAction.FormAction.Register
    ) {
        // Everything below, including the state updates and the effects, runs on the IO
        // dispatcher, and this function returns only after the result has been handled.
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Update state to loading
            viewModel.reduceState { it.copy(isLoading = true, registrationInfo = data.registrationInfo) }
            
            // Call the use case to register the user
            val registrationResult = registerUser(data.registrationInfo)
            
            // Handle the result
            handleRegistrationStatus(registrationResult, viewModel, data.registrationInfo)
        }
    }

    /**
     * Picks a path by result type, and each path logs a RegistrationStatusEvent to
     * registrationLogFlow before or alongside its view-model updates.
     */
    private suspend fun handleRegistrationStatus(
        status: RegistrationResult,
        viewModel: RegistrationViewModel,
        registrationInfo: RegistrationInfo
    ) {
        when (status) {
            is RegistrationResult.RegistrationSuccess -> {
                // Registration was successful
                registerRequestCompletedSuccessfully.runRegistrationCompletion(
                    status.userID,
                    status.accountID,
                    status.token
                )

                // The completion use case runs first, then analytics and flags, and isLoading is
                // cleared only after both, so the loading state covers all post-registration work.
                handleRegistrationSuccess(viewModel, registrationInfo)
                viewModel.reduceState { it.copy(isLoading = false) }
                viewModel.sendCommand(RegistrationEffect.OnRegistrationCompleted)
            }
            is RegistrationResult.RegistrationError -> {
                // Registration failed
                firebaseAnalyticsEventsLogger.logSignUp(false)
                registrationLogFlow.log(RegistrationStatusEvent.RegistrationError(status.code))
                // Loading is cleared before handleRegistrationError runs, so any error dialog is
                // sent after the form has left the loading state.
                viewModel.reduceState { it.copy(isLoading = false) }
                handleRegistrationError(status, viewModel)
            }
            RegistrationResult.RegistrationIdle -> {
                // A reCAPTCHA check is needed before registering
                registrationLogFlow.log(RegistrationStatusEvent.RegistrationNeedsReCaptcha)
                // This branch changes no state. It only logs and requests the reCAPTCHA effect.
                viewModel.sendCommand(RegistrationEffect.RequestRecaptcha)
            }
        }
    }

    /**
     * Worked cases: code 106 with reason "x" shows "x" as a formatted message. Code 106 with an
     * empty reason falls back to the 106-specific string. Any other code, such as 500, gets the
     * generic cannot-be-created string. Every case uses the same OK button, non-cancellable
     * setting and tag.
     */
    private fun createErrorDialogInfo(errorCode: Int, reason: String): ContextlessDialogInfo {
        return ContextlessDialogInfo(
            message = when (errorCode) {
                106 -> if (reason.isNotEmpty()) {
                    StringMessage(formatArg = reason)
                } else {
                    StringMessage(StringIds.dialog_error_106_account_cannot_be_created)
                }
                else -> StringMessage(StringIds.dialog_error_account_cannot_be_created)
            },
            positiveButtonResId = StringIds.button_ok,
            isCancellable = false,
            tag = "error_cannot_create_account_dialog"
        )
    }

    /**
     * Handle successful registration.
     */
    open suspend fun handleRegistrationSuccess(
        viewModel: RegistrationViewModel,
        registrationInfo: RegistrationInfo
    ) {
        // Log success events
        firebaseAnalyticsEventsLogger.logSignUp(true)
        registrationLogFlow.log(RegistrationStatusEvent.RegistrationCreated)

        // Track registration with marketing
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.MARKETING,
            TrackingRegistry.eventNames.accountCreated
        )

        // Set BSM flags
        analyticsPreferences.setBsmFirstTimeOpened(true)
        // Both preference writes happen on every successful registration, before the caller clears
        // isLoading.
        userPreferences.setBlockingSubscriptionStarted(true)

    }

    /**
     * Code 165 shows a non-cancellable invalid_password dialog with only a negative button and
     * leaves isRegistrationAllowed unchanged. Every other code sets isRegistrationAllowed back to
     * true and shows the dialog built by createErrorDialogInfo, which itself special-cases 106.
     */
    protected open fun handleRegistrationError(
        status: RegistrationResult.RegistrationError,
        viewModel: RegistrationViewModel,
    ) {
        when (status.code) {
            165 -> {
                // Show template dialog for invalid password
                viewModel.sendCommand(
                    RegistrationEffect.ShowDialog(
                        ContextlessDialogInfo(
                            message = StringMessage(StringIds.invalid_password),
                            negativeButtonResId = StringIds.cancel,
                            isCancellable = false,
                            tag = "tag-error_invalid_password"
                        )
                    )
                )
            }
            else -> {
                // Re-enable sign-up button
                viewModel.reduceState { it.copy(isRegistrationAllowed = true) }
                
                // Show template dialog
                viewModel.sendCommand(
                    RegistrationEffect.ShowDialog(
                        createErrorDialogInfo(status.code, status.reason)
                    )
                )
            }
        }
    }

    companion object
}
