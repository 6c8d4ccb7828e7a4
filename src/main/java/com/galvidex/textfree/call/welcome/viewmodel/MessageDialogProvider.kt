/*
 * Maps SSO login and registration failure reasons, or a message that is already resolved, to a
 * MessageDialog whose buttons route clicks back into WelcomeViewModel through sendIntent. Each
 * builder makes a fresh OK button bound to the view model it is given, and a null or unlisted
 * reason falls through to the generic error text.
 */
package com.galvidex.textfree.call.welcome.viewmodel

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.common.util.DialogButton
import com.galvidex.common.util.MessageDialog
import ssoerrors.SSORegisterErrorReason
import ssoerrors.SSOLoginErrorReason
import javax.inject.Inject

/**
 * Builds the dialogs that WelcomeViewModel shows. Every OK button sends Dismissed back
 * to the view model, so closing a dialog always goes through an intent.
 */
class MessageDialogProvider @Inject constructor() {

    /**
     * Only INVALID_SSO_CREDENTIALS gets a second button, which sends ContactUs. For example, a
     * null reason yields the generic_error dialog with OK alone.
     */
    fun createLoginErrorDialog(reason: SSOLoginErrorReason?, viewModel: WelcomeViewModel): MessageDialog {
        val okButton = DialogButton(StringMessage(StringIds.ok)) {
            viewModel.sendIntent(WelcomeDialogEvent.Dismissed)
        }
        return when (reason) {
            SSOLoginErrorReason.INVALID_SSO_CREDENTIALS -> MessageDialog(
                StringMessage(StringIds.sso_invalid_login_credentials_message),
                DialogButton(StringMessage(StringIds.contact_support_button)) {
                    viewModel.sendIntent(WelcomeDialogEvent.ContactUs)
                },
                okButton
            )

            else -> MessageDialog(
                StringMessage(StringIds.generic_error),
                okButton
            )
        }
    }

    fun createRegistrationErrorDialog(
        errorCode: SSORegisterErrorReason?,
        viewModel: WelcomeViewModel
    ): MessageDialog {
        val okButton = DialogButton(StringMessage(StringIds.ok)) {
            viewModel.sendIntent(WelcomeDialogEvent.Dismissed)
        }
        // Two registration reasons have their own text; any other value, null included, shows
        // generic_error.
        return when (errorCode) {
            SSORegisterErrorReason.ACCOUNT_NOT_CREATED -> MessageDialog(
                StringMessage(StringIds.account_not_created),
                okButton
            )

            SSORegisterErrorReason.SSO_ACCOUNT_ALREADY_EXISTS -> MessageDialog(
                StringMessage(StringIds.account_already_exists),
                okButton
            )

            else -> MessageDialog(
                StringMessage(StringIds.generic_error),
                okButton
            )
        }
    }

    /**
     * Wraps a message the caller has already resolved with the single OK button, so no reason
     * mapping is done.
     */
    fun createMessageDialog(message: StringMessage, viewModel: WelcomeViewModel) = MessageDialog(
        message,
        DialogButton(StringMessage(StringIds.ok)) {
            viewModel.sendIntent(WelcomeDialogEvent.Dismissed)
        }
    )
}
