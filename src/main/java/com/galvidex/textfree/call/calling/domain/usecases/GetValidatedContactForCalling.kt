/*
 * Turns a dialed number into a stored contact ready for calling, running on the injected IO
 * dispatcher. The input is normalized, prepared for calling and normalized for comparison.
 * Emergency numbers and the user's own number are rejected with ContactValidationException.
 * Otherwise the contact is fetched or inserted, and a name request is sent for the prepared
 * number.
 */
package com.galvidex.textfree.call.calling.domain.usecases

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import incoming.PhoneNumberInput
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class GetValidatedContactForCalling @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val getOrInsertContact: GetOrInsertContact,
    private val sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * restoreIfDeleted is handed unchanged to getOrInsert, and the result is whatever getOrInsert
     * returns.
     */
    suspend fun getValidatedContact(
        phoneNumber: String,
        restoreIfDeleted: Boolean = false,
    ) = withContext(ioDispatcher) {
        // The elvis covers the whole chain, so if the last step yields null the raw input is used
        // and later checks always get a non-null string.
        val preparedNumber = phoneNumberNormalizer.normalizeAddress(phoneNumber)
            .let(phoneNumberHelper::prepareCallingNumber)
            .let(phoneNumberHelper::normalizeForComparison) ?: phoneNumber

        // Early check for emergency numbers
        if (phoneNumberValidator.isEmergencyNumber2(preparedNumber)) {
            throw ContactValidationException(PhoneNumberInput.EmergencyNumber(preparedNumber))
        }

        // Check if calling own number
        if (phoneNumberHelper.isOwnNumber(phoneNumber)) {
            throw ContactValidationException(
                PhoneNumberInput.RegisterOrAssignedNumber(
                    StringMessage(
                        StringIds.cannot_call_yourself,
                        formatArgId = StringIds.app_name
                    )
                )
            )
        }

        // Get or create contact
        getOrInsertContact.getOrInsert(preparedNumber, restoreIfDeleted = restoreIfDeleted).also {
            // also keeps the contact as the return value; the name request is sent only after the
            // contact exists and never when a check above throws.
            sendNameForPhoneNumberUseCase.sendNameForPhoneNumber(preparedNumber)
        }
    }
}
