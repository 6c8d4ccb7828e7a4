package com.galvidex.textfree.call.util.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.CallScreen
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import javax.inject.Inject

/**
 * Makes the intents that open the call screen from a call notification. The call screen reads
 * "call_id" to find the call and copies the other extras into its fragment's arguments.
 */
class CallScreenIntentProvider @Inject constructor(
    private val context: Context
) {

    /** Opens the call screen on the ringing call [callId] from [phoneNumber]. */
    fun getIncomingCallIntent(phoneNumber: String, callId: String?): Intent {
        return Intent(context, CallScreen::class.java).apply {
            putExtra("call_id", callId)
            putExtra("contact_address_address", phoneNumber)
            putExtra("from_notification", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    /** Like [getIncomingCallIntent], but the incoming-call screen answers the call at once. */
    fun getAnswerCallIntent(phoneNumber: String, callId: String?): Intent {
        return getIncomingCallIntent(phoneNumber, callId).apply {
            putExtra("landing_screen", LANDING_SCREEN_ANSWER_CALL)
        }
    }

    /** Opens the call screen on the ongoing call [callId] with [contact]. */
    fun createCallScreenIntent(contact: ContactItem, callId: String?): Intent {
        return getIncomingCallIntent(contact.phoneNumberE164, callId).apply {
            putExtra("contact", contact)
        }
    }

    private companion object {
        /** The landing screen on which the incoming-call fragment answers the call. */
        const val LANDING_SCREEN_ANSWER_CALL = 5
    }
}
