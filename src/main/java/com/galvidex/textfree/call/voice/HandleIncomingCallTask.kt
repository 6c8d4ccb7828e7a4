/*
 * Prepares for an incoming call off the calling thread by launching a coroutine on the injected
 * dispatcher. That coroutine refreshes the ringtone, resolves the caller's number to a contact,
 * dismisses the keyguard if the device is locked and sends request 2165. It then hands the contact
 * to onPostExecute, which runs inside that same coroutine, so callers that touch UI must switch
 * threads themselves.
 */
package com.galvidex.textfree.call.voice

import android.app.Application
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.util.KeyguardHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.UpdateNABRingtone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

class HandleIncomingCallTask@Inject constructor(
private val application: Application,
private val phoneNumberHelper: PhoneNumberHelper,
private val updateNABRingtone: UpdateNABRingtone,
private val getOrInsertContact: GetOrInsertContact,
private val requestService: RequestService,
@ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    operator fun invoke(callingNumber: String, onPostExecute: (ContactItem) -> Unit) {
        CoroutineScope(ioDispatcher).launch {
            updateNABRingtone.updateRingtone()

            // The number is converted to international format before it is normalized, so local
            // and international spellings of one caller should reach the same lookup key.
            val normalizedPhoneNumber = phoneNumberHelper.normalizeForComparison(
                phoneNumberHelper.toInternationalFormat(
                    callingNumber
                )
            )

            // If normalization returns null, the raw calling number is used for the lookup
            // instead.
            val potentialContact = getOrInsertContact(normalizedPhoneNumber ?: callingNumber)

            if (KeyguardHelper.isLocked(application)) {
                KeyguardHelper.disableKeyguard2(application)
            }

            requestService.sendMessage(2165)

            // The callback runs last, only after the ringtone, lookup, keyguard and message steps
            // have finished.
            onPostExecute(potentialContact)
        }
    }
}
