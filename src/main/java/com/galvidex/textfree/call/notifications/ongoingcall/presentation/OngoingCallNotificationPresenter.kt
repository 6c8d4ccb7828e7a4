/*
 * Turns ongoing-call state into notification items for the view and forwards dismiss and
 * channel-creation calls. Each presentOngoingCallNotification call launches a coroutine on a
 * one-at-a-time view of the IO dispatcher, takes a mutex, resolves the contact on first use and
 * then shows the notification, so updates from one presenter do not overlap.
 */
package com.galvidex.textfree.call.notifications.ongoingcall.presentation

import qualifier.ConnectionQualifier as IoDispatcher
import com.galvidex.textfree.R
import com.galvidex.textfree.call.contacts.domain.model.ContactItem as Contact
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.spam.SpamUtils
import com.galvidex.voice.PTAPICallBase
import app.ui.StringProvider
import notificationcontract.OngoingCallNotificationContract

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OngoingCallNotificationPresenter @Inject constructor(
    private val view: OngoingCallNotificationView,
    private val spamUtils: SpamUtils,
    private val stringProvider: StringProvider,
    private val getOrInsertContact: GetOrInsertContact,
    @IoDispatcher
    private val ioDispatcher: CoroutineDispatcher
) : OngoingCallNotificationContract {

    /**
     * Set on the first update and read only by showCallNotification, which runs after that check;
     * later updates for another number still show this contact.
     */
    private lateinit var contact: Contact

    private val updateDispatcher = ioDispatcher.limitedParallelism(1)

    /**
     * If the contact lookup suspends, the single-parallelism dispatcher could start the next
     * update; the lock holds that update back so only one lookup runs.
     */
    private val updateMutex = Mutex()

    private fun showCallNotification(
        call: PTAPICallBase,
        status: String,
        message: CharSequence
    ) {
        val callId = call.callStatistics.callId
        // For a call flagged as spam, the display name is inserted into the spam_with_info format
        // string; otherwise the plain name is used for both title fields.
        val title = if (spamUtils.isSpam(callId)) {
            stringProvider.getFormattedString(R.string.spam_with_info, contact.displayName)
        } else {
            contact.displayName
        }

        view.showNotification(
            CallNotificationItem(
                contact = contact,
                callId = call.callId,
                notificationTitle = title,
                spamMessageId = null,
                contentTitle = title,
                status = status,
                message = message,
            )
        )
    }

    override fun dismissNotification() {
        view.dismissNotification()
    }

    override fun createNotificationChannel() {
        val channelDescription =
            stringProvider.getString(R.string.ongoing_calls_notification_channel)
        view.createNotificationChannel(channelDescription)
    }

    override fun presentOngoingCallNotification(
        call: PTAPICallBase,
        phoneNumber: String,
        callingContactName: String?,
        status: String,
        message: CharSequence
    ) {
        // A new scope is created for each call and not kept, so dismissNotification does not
        // cancel updates still queued here.
        CoroutineScope(updateDispatcher).launch {
            updateMutex.withLock {
            // The contact is looked up only once and reused for later updates
            if (!::contact.isInitialized) {
                contact = getOrInsertContact(phoneNumber, callingContactName)
            }

            showCallNotification(call, status, message)
            }
        }
    }
}
