/*
 * Reacts to account events by reporting the account's reserved phone number to the server. The
 * reserved number is formatted, reduced to its digits, and sent as a post_phone_number request
 * together with the vanity number and the new-user flag.
 */
package com.galvidex.common.account.repository

import account.api.AccountEventListener
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import javax.inject.Inject
import params.PostPhoneNumberParam

class RemoteAccountPhoneRepository @Inject constructor(
    private val pingerRequestProvider: PingerRequestProvider,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberFormatter: PhoneNumberFormatter
) : AccountEventListener {
    /**
     * The vanity number is passed through unchanged; only the reserved number is reshaped.
     */
    override fun onAccountEvent(reservedNumber: String, vanityPhoneNumber: String, isNewUser: Boolean) {
        val phoneNumber = phoneNumberFormatter.formatPhoneNumber(reservedNumber, true)
        // Filtering runs on the formatted string, so whatever the formatter produced is cut down
        // to digits before sending.
        val normalizedPhoneNumber = phoneNumberNormalizer.filterDigits(phoneNumber, true)
        pingerRequestProvider.submitRequestNow(
            "post_phone_number",
            PostPhoneNumberParam(normalizedPhoneNumber, vanityPhoneNumber, isNewUser),
            true
        )
    }
}
