/*
 * Turns a raw number into one ready to dial. It normalizes the input, converts it to E.164 and
 * then into dialing form, and throws InvalidPhoneNumberException if the validator rejects that
 * result. For a valid number it makes sure a contact exists and sends a name for it, then returns
 * it. All of this runs on the injected IO dispatcher.
 */
package com.galvidex.textfree.call.calling.domain.usecases

import qualifier.ConnectionQualifier as IoDispatcher
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor

@InjectConstructor
class GetValidatedPhoneNumberForCalling(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val getOrInsertContact: GetOrInsertContact,
    private val sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Validates the number, makes sure a contact exists for it and returns it formatted for calling.
     */
    suspend fun execute(phoneNumber: String): String = withContext(ioDispatcher) {
        val normalizedPhoneNumber =
            phoneNumberNormalizer.normalize(phoneNumber)
        val callableNumber =
            phoneNumberHelper.formatForDialing(phoneNumberHelper.toE164(normalizedPhoneNumber))

        // The validator checks the final dialing form, not the caller's raw input, so the
        // exception carries the formatted number.
        if (phoneNumberValidator.isInvalid(callableNumber)) {
            throw InvalidPhoneNumberException(callableNumber)
        }

        // These side effects happen only after validation passes, and both use the formatted
        // number.
        getOrInsertContact.insertContact(phoneNumber = callableNumber)
        sendNameForPhoneNumberUseCase.send(callableNumber)

        callableNumber
    }
}
