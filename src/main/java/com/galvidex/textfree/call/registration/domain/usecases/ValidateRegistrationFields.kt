package com.galvidex.textfree.call.registration.domain.usecases

import app.account2.RegistrationInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.common.password.domain.PasswordRule
import com.galvidex.common.password.domain.VerifyPasswordRulesUseCase
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.validation.ValidationUtils
import contacts2.ContactType
import javax.inject.Inject
import app.resources.StringIds
import toothpick.Lazy

/**
 * Use case for validating registration fields.
 *
 * It checks each field in the [RegistrationInfo] and returns a map of errors, if any, for each field.
 */
class ValidateRegistrationFields @Inject constructor(
    private val phoneNumberValidator: Lazy<PhoneNumberValidator>,
    private val validationUtils: Lazy<ValidationUtils>,
    private val phoneNumberUtils: Lazy<PhoneNumberUtils>,
    private val verifyPasswordRulesUseCase: VerifyPasswordRulesUseCase,
) {

    /**
     * Keys of the error maps; each field is checked on its own.
     */
    enum class RegistrationField {
        FIRST_NAME,
        LAST_NAME,
        BUSINESS_EMAIL,
        USERNAME,
        PASSWORD,
    }

    /**
     * Validates all the fields of the registration info and returns a map of errors.
     *
     * @param infoToCheck The registration info to validate.
     *
     * @return A map of fields and their respective errors.
     */
    fun validateAll(infoToCheck: RegistrationInfo): Map<RegistrationField, StringMessage> {
        // Only fields with an error get an entry; valid fields are left out rather than mapped to
        // null, so an empty map means every field passed.
        val errors = mutableMapOf<RegistrationField, StringMessage>()

        validateField(infoToCheck, RegistrationField.FIRST_NAME)?.let {
            errors[RegistrationField.FIRST_NAME] = it
        }

        validateField(infoToCheck, RegistrationField.LAST_NAME)?.let {
            errors[RegistrationField.LAST_NAME] = it
        }

        validateField(infoToCheck, RegistrationField.BUSINESS_EMAIL)?.let {
            errors[RegistrationField.BUSINESS_EMAIL] = it
        }

        validateField(infoToCheck, RegistrationField.USERNAME)?.let {
            errors[RegistrationField.USERNAME] = it
        }

        validateField(infoToCheck, RegistrationField.PASSWORD)?.let {
            errors[RegistrationField.PASSWORD] = it
        }

        return errors
    }

    /**
     * Validates a single field of the registration info and returns an error if the field is invalid.
     *
     * @param infoToCheck The registration info to validate.
     * @param field The field to validate.
     *
     * @return A string message with the error message if the field is invalid, null otherwise.
     */
    fun validateField(infoToCheck: RegistrationInfo, field: RegistrationField): StringMessage? {
        return when (field) {
            RegistrationField.FIRST_NAME -> if (infoToCheck.firstName.isBlank()) {
                StringMessage(StringIds.error_first_name_required)
            } else {
                null
            }

            RegistrationField.LAST_NAME -> if (infoToCheck.lastName.isBlank()) {
                StringMessage(StringIds.error_last_name_required)
            } else {
                null
            }

            // Checks credentials.email whatever the credentials type, unlike USERNAME, which
            // checks it only for non-phone types.
            RegistrationField.BUSINESS_EMAIL -> {
                if (infoToCheck.credentials.email.isNullOrBlank()) {
                    StringMessage(StringIds.error_email_required)
                } else if (!validationUtils.get().isValidEmail(infoToCheck.credentials.email)) {
                    StringMessage(StringIds.error_invalid_email)
                } else {
                    null
                }
            }

            // These helpers return a map holding at most an entry for their own field, so indexing
            // by field gives that error or null.
            RegistrationField.USERNAME -> validateUsername(infoToCheck)[field]

            RegistrationField.PASSWORD -> validatePassword(infoToCheck)[field]
        }
    }

    /**
     * Validates the username of the registration info and returns a map of errors.
     *
     * @param infoToCheck The registration info to validate.
     *
     * @return A map of fields and their respective errors.
     */
    private fun validateUsername(infoToCheck: RegistrationInfo): MutableMap<RegistrationField, StringMessage> {
        val errors = mutableMapOf<RegistrationField, StringMessage>()

        // Any type other than PHONE is checked as an email address.
        if (infoToCheck.credentials.credentialType == ContactType.PHONE) {
            if (infoToCheck.credentials.phoneNumberRegistered.isNullOrBlank()) {
                errors[RegistrationField.USERNAME] = StringMessage(StringIds.error_mobile_phone_required)
            } else if (
                !phoneNumberValidator.get().matchesPhonePattern(
                    phoneNumberUtils.get().getCachedNumber(infoToCheck.credentials.phoneNumberRegistered),
                )
            ) {
                errors[RegistrationField.USERNAME] = StringMessage(StringIds.error_invalid_mobile_phone)
            }
        } else {
            if (infoToCheck.credentials.email.isNullOrBlank()) {
                errors[RegistrationField.USERNAME] = StringMessage(StringIds.error_email_required)
            } else if (!validationUtils.get().isValidEmail(infoToCheck.credentials.email)) {
                errors[RegistrationField.USERNAME] = StringMessage(StringIds.error_invalid_email)
            }
        }

        return errors
    }

    /**
     * Validates the password [RegistrationField.PASSWORD] of the registration info and returns a map of errors.
     *
     * @param infoToCheck The registration info to validate.
     *
     * @return A map of fields and their respective errors.
     */
    private fun validatePassword(infoToCheck: RegistrationInfo): MutableMap<RegistrationField, StringMessage> {
        val errors = mutableMapOf<RegistrationField, StringMessage>()

        if (infoToCheck.credentials.password.isNullOrBlank()) {
            errors[RegistrationField.PASSWORD] = StringMessage(StringIds.error_password_required)
        } else if (!verifyPasswordRulesUseCase.getSatisfiedRules(infoToCheck.credentials.password).containsAll(passwordRules) ||
            infoToCheck.credentials.password.any { it.isWhitespace() }
        ) {
            errors[RegistrationField.PASSWORD] = StringMessage(StringIds.error_password_invalid)
        }

        return errors
    }

    companion object {

        /**
         * All of these must be met; adding a rule here tightens password validation for every
         * registration.
         */
        private val passwordRules = listOf(
            PasswordRule.LengthRule,
            PasswordRule.DigitRule,
            PasswordRule.SpecialCharacterRule,
            PasswordRule.UppercaseRule,
        )
    }
}
