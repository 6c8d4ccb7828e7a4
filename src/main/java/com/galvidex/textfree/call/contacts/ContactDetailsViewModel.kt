/*
 * Exposes one action that passes a contact's E.164 address to the spam name use case so that a
 * name is sent for it.
 */
package com.galvidex.textfree.call.contacts

import androidx.lifecycle.ViewModel
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import javax.inject.Inject

class ContactDetailsViewModel @Inject constructor(
    private val sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
) : ViewModel() {

    fun sendNameForAddress(addressE164: String) {
        sendNameForPhoneNumberUseCase.sendNameForPhoneNumber(addressE164)
    }

}
