/*
 * Maps facts about an incoming call to fixed status strings. Both methods return "Denied" first
 * whenever the contacts permission group is not granted. getCallStatus decides from the call type
 * and the pilot number, while getIncomingCallType looks the caller up among contacts.
 */
package com.galvidex.textfree.call.util.providers

import android.Manifest
import android.app.Application
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.app.PilotNumberHelper
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import javax.inject.Inject

class IncomingCallDecorationStatusProvider @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val getContact: GetContact,
    private val pilotNumberHelper: PilotNumberHelper,
    private val application: Application,
    private val phoneNumberHelper: PhoneNumberHelper
) {
    suspend fun getCallStatus(
        callType: String
    ): String {
        // Once permission holds, "VOIP" always gives "Successful", "PSTN" does so only with a
        // pilot number, and any other type gives "Unsuccessful".
        return when {
            !permissionChecker.hasPermission(Manifest.permission_group.CONTACTS) -> {
                "Denied"
            }

            (callType == "PSTN" && pilotNumberHelper.hasPilotNumber(application))
                    || callType == "VOIP" -> {
                "Successful"
            }

            else -> {
                "Unsuccessful"
            }
        }
    }

    suspend fun getIncomingCallType(phoneNumber: String?): String = when {
        !permissionChecker.hasPermission(Manifest.permission_group.CONTACTS) -> {
            "Denied"
        }

        phoneNumber.isNullOrEmpty() -> {
            "New"
        }

        else -> {
            // When normalization yields null, the raw number is used as the query; a match gives
            // "Contact", no match gives "New".
            val contactQuery = phoneNumberHelper.normalizeForComparison(phoneNumber) ?: phoneNumber
            val contact = getContact.findContact(contactQuery)
            if (contact != null) "Contact" else "New"
        }
    }
}
