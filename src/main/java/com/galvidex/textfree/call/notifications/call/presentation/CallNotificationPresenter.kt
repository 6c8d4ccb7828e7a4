package com.galvidex.textfree.call.notifications.call.presentation

import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.spam.SpamUtils
import com.galvidex.voice.PTAPICallBase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier
import voice.call.CallEventListener

class CallNotificationPresenter @Inject constructor(
    private val callNotificationView: CallNotificationDisplay,
    private val spamUtils: SpamUtils,
    private val stringProvider: StringProvider,
    private val getOrInsertContact: GetOrInsertContact,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : CallEventListener {

    /**
     * Not reused across failures; each failed call looks up the contact for its own number.
     */
    private lateinit var contact: ContactItem

    override fun onCallConnected() {
        callNotificationView.cancel()
    }

    override fun onCallEnded() {
        callNotificationView.createChannel(
            stringProvider.getString(StringIds.ongoing_calls_notification_channel)
        )
    }

    override fun onCallFailed(
        call: PTAPICallBase?,
        phoneNumber: String?,
        callingContactName: String?,
        status: String?,
        message: CharSequence?
    ) {
        // The listener contract allows a missing call or number; nothing is shown then.
        if (call == null || phoneNumber == null) return
        // Contact lookup and display run on the injected dispatcher, not on the caller's thread.
        CoroutineScope(ioDispatcher).launch {
            // The contact is looked up or inserted for this phoneNumber, under the name when
            // one is given. Every failure performs its own lookup.
            val contact = getOrInsertContact(phoneNumber, callingContactName)
            presentCallNotification(
                call = call,
                status = status.orEmpty(),
                message = message ?: "",
                contact = contact
            )
        }
    }

    private suspend fun presentCallNotification(call: PTAPICallBase, status: String, message: CharSequence, contact: ContactItem) {
        // The spam check keys on the call-statistics id, while the item's spamToken is
        // call.callId.
        val isSpamContact = spamUtils.shouldDisplaySpamForCallId(call.callStatistics.callId, contact)

        val callNotificationName = formatName(
            contactName = contact.displayName,
            isSpam = isSpamContact
        )

        // No image is supplied; the name is also the title, and the status fills the time slot.
        val callNotificationItem = CallNotificationItem(
            contact = contact,
            callID = call.callId,
            displayNameOrAddress = callNotificationName.orEmpty(),
            imageUri = null,
            title = callNotificationName.orEmpty(),
            timestamp = status,
            message = message
        )

        callNotificationView.show(callNotificationItem)
    }

    /**
     * Spam contacts get their name wrapped in the spam_with_info format. A null name is passed
     * into that format unchanged, and returned as null otherwise.
     */
    private fun formatName(contactName: String?, isSpam: Boolean) =
        if (isSpam) {
            stringProvider.format(
                StringIds.spam_with_info,
                contactName
            )
        } else {
            contactName
        }
}
