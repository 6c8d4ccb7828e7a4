/*
 * Saves a contact's name for a phone number in the background by looking the contact up by its
 * E.164 address and storing it through PhoneNumberName; the call returns at once without waiting.
 */
package com.galvidex.textfree.call.spam

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import phonename.PhoneNumberName

class SendNameForPhoneNumberUseCase @Inject constructor(
    private val getContact: GetContact,
    private val phoneNumberName: PhoneNumberName,
    private val permissionChecker: PermissionChecker,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    fun sendNameForPhoneNumber(addressE164: String) {
        // Work starts only when no contacts-group permission is granted and the address is
        // non-empty; otherwise the call does nothing.
        if (permissionChecker.hasNoneGranted("android.permission-group.CONTACTS") && addressE164.isNotEmpty()) {
            CoroutineScope(coroutineDispatcherProvider.ioDispatcher)
                .launch {
                    val contact = getContact.findContact(addressE164)
                    // A missing contact, a null name or a blank name skips the save.
                    if (contact?.name?.isNotBlank() == true) {
                        phoneNumberName.saveName(contact)
                    }
                }
        }
    }
}
