/*
 * Fetches a reCAPTCHA token for the registration form and, on success, sends a Register intent
 * built from the view model's current registration info. The fetch runs on the IO dispatcher. A
 * ReCaptchaException goes to handleErrorCode, which picks a dialog by status code and posts it as
 * a ShowDialog effect on the main dispatcher. The retry buttons on the network and timeout dialogs
 * send a new LaunchReCaptcha intent with the same client, so the flow restarts from this action.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.registration.data.repository.ReCaptchaException
import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationEffect
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import javax.inject.Inject
import kotlinx.coroutines.withContext
import recaptcha.ReCaptchaClient

internal class GetReCaptchaTokenAction @Inject constructor(
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val getReCaptchaToken: GetReCaptchaToken,
) : ViewModelDataAction<RegistrationViewModel, RegistrationAction.FormAction.LaunchReCaptcha> {

    override suspend fun handleViewModelData(viewModel: RegistrationViewModel, data: RegistrationAction.FormAction.LaunchReCaptcha) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Only ReCaptchaException is caught, so any other exception from fetchToken leaves
            // this method. After a caught failure the token is null, the Register intent below is
            // skipped, and the dialog is the only outcome.
            val token = try {
                getReCaptchaToken.fetchToken(data.recaptchaClient)
            } catch (e: ReCaptchaException) {
                handleErrorCode(e.statusCode, viewModel, data.recaptchaClient)
                null
            }
            if (token != null) {
                // currentState is read after the fetch finishes, so the token is copied into the
                // registration info as it stands at that moment.
                viewModel.sendIntent(
                    RegistrationAction.FormAction.Register(
                        viewModel.currentState.registrationInfo.copy(reCaptchaToken = token)
                    )
                )
            }
        }
    }

    private suspend fun handleErrorCode(statusCode: Int, viewModel: RegistrationViewModel, client: ReCaptchaClient) {
        // NETWORK_ERROR and TIMEOUT_ERROR get a try-again button, which dismisses the dialog and
        // relaunches with the same client, plus a cancel button. Every other code gets a dialog
        // with no button ids set, and its message is formatted with the raw status code.
        val dialogInfo: ContextlessDialogInfo = when (statusCode) {
            NETWORK_ERROR -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.recaptcha_validation_network_error),
                    positiveButtonResId = StringIds.button_try_again,
                    onPositiveButtonClicked = {
                        it.dismiss()
                        viewModel.sendIntent(RegistrationAction.FormAction.LaunchReCaptcha(client))
                    },
                    negativeButtonResId = StringIds.button_cancel,
                    tag = "error_dialog_recaptcha"
                )
            }

            TIMEOUT_ERROR -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.recaptcha_validation_timeout),
                    positiveButtonResId = StringIds.button_try_again,
                    onPositiveButtonClicked = {
                        it.dismiss()
                        viewModel.sendIntent(RegistrationAction.FormAction.LaunchReCaptcha(client))
                    },
                    negativeButtonResId = StringIds.button_cancel,
                    tag = "error_dialog_recaptcha"
                )
            }

            else -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.recaptcha_validation_error, statusCode),
                    tag = "error_dialog_recaptcha"
                )
            }
        }

        // The dialog effect is sent on the main dispatcher, while the fetch above stays on IO.
        withContext(coroutineDispatcherProvider.mainDispatcher) {
            viewModel.sendCommand(RegistrationEffect.ShowDialog(dialogInfo))
        }
    }

    companion object {
        // Status codes reported by the reCAPTCHA failure
        private const val NETWORK_ERROR = 7
        private const val TIMEOUT_ERROR = 15
    }
}
