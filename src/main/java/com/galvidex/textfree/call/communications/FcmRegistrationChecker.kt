/*
 * Decides from a batch of received conversation items whether to send request 1061. It collects
 * the items in message state 5 and their newest timestamp. It sends only when that timestamp is
 * more than an hour after the last stored FCM receive time and the gateway reports unmatched
 * messages among the collected items.
 */
package com.galvidex.textfree.call.communications

import android.text.format.DateUtils
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.FcmPreferences
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import javax.inject.Inject

class FcmRegistrationChecker @Inject constructor(
    private val fcmPreferences: FcmPreferences,
    private val textfreeGateway: TextfreeGateway,
    private val requestService: RequestService
) {

    fun checkFcmRegistration(receivedMessages: List<ConversationItem>) {
        val insertedMessages = mutableListOf<ConversationItem>()
        var mostRecentMessage = 0L
        for (item in receivedMessages) {
            // Only items in state 5 count toward the newest timestamp. Other items are ignored
            // here and are not passed to the gateway check.
            if (item.messageState == 5.toByte()) {
                insertedMessages.add(item)
                if (item.timestamp > mostRecentMessage) {
                    mostRecentMessage = item.timestamp
                }
            }
        }
        // The checks short-circuit, so the gateway is queried only after the others pass. For
        // example, lastReceivedGcm 1,000 plus an hour gives 3,601,000, which is below a newest
        // timestamp of 3,700,000, so the hour check passes.
        val mustVerifyFCM = (
            receivedMessages.isNotEmpty() &&
                (fcmPreferences.lastReceivedGcm + DateUtils.HOUR_IN_MILLIS) < mostRecentMessage &&
                textfreeGateway.hasUnmatchedReceivedMessages(insertedMessages)
            )
        if (mustVerifyFCM) {
            requestService.send(1061)
        }
    }
}
