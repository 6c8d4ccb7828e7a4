/*
 * Turns an incoming call into a notification item and hands it to the view returned by
 * viewProvider.get(). onIncomingCall looks up or stores the caller as a contact on the injected
 * dispatcher. It then builds the brand-specific label and the caller text, which is marked as spam
 * when spamUtils says so. setup creates the notification channel, and dismiss, onDecline and
 * onAnswer all cancel the notification that is shown.
 */
package com.galvidex.textfree.call.notifications.incomingcall.presentation

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.notifications.IncomingCallNotificationViewProvider
import com.galvidex.textfree.call.spam.SpamUtils
import com.galvidex.voice.PTAPICallBase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import incomingcall.IncomingCallNotificationPresentation
import qualifier.ConnectionQualifier
import app.resources.StringIds
import app.ui.StringProvider

class IncomingCallNotificationPresenter @Inject constructor(
    private val viewProvider: IncomingCallNotificationViewProvider,
    private val spamUtils: SpamUtils,
    private val stringProvider: StringProvider,
    private val getOrInsertContact: GetOrInsertContact,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : IncomingCallNotificationPresentation {

    override fun onIncomingCall(call: PTAPICallBase, phoneNumber: String, callingContactName: String?) {
        // A fresh scope is made for each call, so this returns at once, and the notification
        // appears only after getOrInsert finishes.
        CoroutineScope(ioDispatcher).launch {
            val contactItem = getOrInsertContact.getOrInsert(phoneNumber, callingContactName)
            presentIncomingCallNotification(call, contactItem)
        }
    }

    override fun setup() {
        viewProvider.get().createChannel()
    }

    override fun dismiss() {
        viewProvider.get().cancelNotification()
    }

    override fun onDecline() {
        viewProvider.get().cancelNotification()
    }

    override fun onAnswer() {
        viewProvider.get().cancelNotification()
    }

    private suspend fun presentIncomingCallNotification(call: PTAPICallBase, contactItem: ContactItem) {
        val incomingCallLabel = stringProvider.format(StringIds.incoming_call, stringProvider.getString(StringIds.brand_name))
        // The spam check keys on callStatistics.callId, while the item built below takes
        // call.callId.
        val contactName = call.callStatistics.callId.let { callId ->
            val shouldDisplaySpam = spamUtils.shouldDisplaySpamForCallId(callId, contactItem)
            when {
                // The spam text wins over the plain name. With no display name and no spam, the
                // caller text is empty: a null name gives "" paired with false.
                shouldDisplaySpam -> stringProvider.format(StringIds.spam_with_info, contactItem.displayName)
                else -> contactItem.displayName.orEmpty()
            } to shouldDisplaySpam
        }
        viewProvider.get().showIncomingCall(
            IncomingCallNotificationItem(
                contactItem,
                call.callId,
                contactName.first,
                incomingCallLabel, contactName.second
            )
        )
    }
}
