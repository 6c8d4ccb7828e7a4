/*
 * Runs local checks when the user agrees to register: field validation first, then network
 * connectivity. Only if both pass does it forward the registration info as a
 * CheckCredentialsAvailability intent. Failures are handled here: invalid fields become per-field
 * error texts in the view state, and a missing network becomes a dialog effect. For phone
 * credentials the number is reformatted before it is forwarded.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.textfree.call.registration.domain.usecases.ValidateRegistrationFields
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationEffect
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import contacts2.ContactType
import javax.inject.Inject

/**
 * Registration action which checks internal errors, such as networking and incorrect filling of fields.
 */
internal open class LocalCredentialChecksAction @Inject constructor(
    private val networkUtils: NetworkUtils,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val phoneNumberUtils: PhoneNumberFormatter,
    private val validateRegistrationFields: ValidateRegistrationFields
) : ViewModelDataAction<RegistrationViewModel, RegistrationAction.FormAction.OnAgreeToRegistrationClicked> {

    override suspend fun handleViewModelData(viewModel: RegistrationViewModel, data: RegistrationAction.FormAction.OnAgreeToRegistrationClicked) {
        var invalidFields: Map<ValidateRegistrationFields.RegistrationField, StringMessage> = emptyMap()

        // validateAll returns a map from each failing field to its message, and also stores that
        // map in invalidFields for the branch below. Field errors take precedence over the network
        // check: with a bad password and no network, only the field errors are shown.
        if (validateRegistrationFields.validateAll(data.registrationInfo).also { invalidFields = it }
            .isNotEmpty()
        ) {
            showInvalidFields(invalidFields, viewModel)
        } else if (!networkUtils.isNetworkConnected()) {
            showNoNetworkError(viewModel)
        } else {
            // The stored login credential is overwritten here, before the availability check is
            // requested.
            persistentApplicationPreferences.setLoginCredential("")

            // Only PHONE credentials change: phoneNumberRegistered is replaced by the formatter's
            // output and all other fields are kept. Any other credential type is passed on
            // unchanged.
            val registrationInfo = data.registrationInfo.let { info ->
                if (info.credentials.credentialType == ContactType.PHONE) {
                    info.copy(
                        credentials = info.credentials.copy(
                            phoneNumberRegistered = phoneNumberUtils.formatPhoneNumber(info.credentials.phoneNumberRegistered)
                        )
                    )
                } else {
                    info
                }
            }

            viewModel.sendIntent(
                RegistrationAction.FormAction.CheckCredentialsAvailability(
                    registrationInfo = registrationInfo
                )
            )
        }
    }

    private fun showNoNetworkError(viewModel: RegistrationViewModel) {
        viewModel.sendCommand(
            RegistrationEffect.ShowDialog(
                dialogInfo = ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_no_network),
                    title = StringMessage(StringIds.title_server_unreachable),
                    positiveButtonResId = StringIds.button_ok,
                    tag = "tag_no_network_connection"
                )
            )
        )
    }

    /**
     * All five error texts are assigned, so a field missing from the map gets null and any earlier
     * error on it is cleared. For example, a map holding only PASSWORD leaves the firstName,
     * lastName, businessEmail and username errors all null.
     */
    private fun showInvalidFields(
        invalidFields: Map<ValidateRegistrationFields.RegistrationField, StringMessage>,
        viewModel: RegistrationViewModel
    ) {
        viewModel.reduceState { originalState ->
            originalState.copy(
                firstNameErrorText = invalidFields[ValidateRegistrationFields.RegistrationField.FIRST_NAME],
                lastNameErrorText = invalidFields[ValidateRegistrationFields.RegistrationField.LAST_NAME],
                businessEmailErrorText = invalidFields[ValidateRegistrationFields.RegistrationField.BUSINESS_EMAIL],
                usernameErrorText = invalidFields[ValidateRegistrationFields.RegistrationField.USERNAME],
                passwordErrorText = invalidFields[ValidateRegistrationFields.RegistrationField.PASSWORD]
            )
        }
    }

    companion object
}
