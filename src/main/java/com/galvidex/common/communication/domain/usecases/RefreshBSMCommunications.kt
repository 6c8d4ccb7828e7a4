/*
 * Fetches BSM brands and their messages with a "get_bsms" request and writes them into local
 * storage, posting at most one notification. invoke reads the since date and makes the request. On
 * success it hands the response to handleBsmResponse; on error it only sends a Message to
 * RequestService. handleBsmResponse rebrands matching brands, inserts brands and then inbox
 * messages through BSMGateway, and shows a pending notification if one was selected. Only then
 * does it advance the since cursor and clear the refresh-needed flag, so an early return or thrown
 * exception leaves both unchanged for the next call.
 */
package com.galvidex.common.communication.domain.usecases

import android.os.Message
import android.text.TextUtils
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.BSMNotificationsPreferences
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.bsms.GetBsmsRequest
import com.galvidex.pingerrestrequest.bsms.model.BSMBrandObject
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject
import app.ui.StringProvider
import inbox.InboxMessage
import debug.Assertions
import network.ApiResponse
import resources.R

class RefreshBSMCommunications @Inject constructor(
    private val profile: UserProfile,
    private val bsmGateway: BSMGateway,
    private val pingerNotificationManager: PingerNotificationManager,
    private val communicationPreferences: CommunicationPreferences,
    private val bsmNotificationsPreferences: BSMNotificationsPreferences,
    private val pingerDateUtils: PingerDateUtils,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val stringProvider: StringProvider,
    private val prrRequestProvider: PRRRequestProvider,
    private val requestService: RequestService
) {

    /**
     * Flattens every brand's messages into one list, with each InboxMessage tagged by its brand id
     * and the brand's parsed time. Null preview, media and click URLs become empty strings.
     */
    private fun mapToInboxMessages(bsmObjectList: List<BSMBrandObject>): List<InboxMessage> {
        val messages = ArrayList<InboxMessage>()
        for (bsmObject in bsmObjectList) {
            // The expiry is the current time plus displayDuration minutes in milliseconds; the
            // Long literal keeps the product in Long arithmetic. Example: displayDuration 5 gives
            // now + 300000 ms.
            messages += bsmObject.messages.map { message ->
                InboxMessage(bsmObject.id,
                    message.id,
                    message.inboxPreviewText ?: "",
                    message.message,
                    message.mediaURL ?: "",
                    message.mediaClickURL ?: "",
                    message.displayDuration,
                    pingerDateUtils.parseDate(bsmObject.time),
                    System.currentTimeMillis() + (message.displayDuration * 60000L))
            }
        }

        return messages
    }

    /**
     * Returns the stored since date only when PingerDateUtils accepts it; otherwise the request is
     * made with null.
     */
    private fun getSinceDate(): String? {
        val sinceDate = communicationPreferences.getCommunicationsSince()

        // Only a valid date is sent as the since parameter.
        return if (pingerDateUtils.isValidDate(sinceDate)) {
            sinceDate
        } else {
            // An invalid date is expected before the initial sync has finished. Later, it is
            // asserted against and logged to Crashlytics, but the method still returns null rather
            // than failing.
            if (!communicationPreferences.isInitialSync()) {
                Assertions.assertCondition(false, "Since date invalid $sinceDate")
                crashlyticsLogger.log("Since date invalid $sinceDate")
                crashlyticsLogger.logException(Exception("Communications since invalid"))
            }
            null
        }
    }

    private fun handleBsmResponse(response: ApiResponse?) {
        if (!profile.isBsmEnabled()) {
            return
        }

        // This assumes a successful get_bsms result carries a GetBsmsRequest.Response; a null or
        // differently typed response throws here. It runs only after the BSM-enabled check.
        val bsmResponse = response as GetBsmsRequest.Response
        val notifData = bsmNotificationsPreferences.getPendingNotification()
        // The notification date is read now, before it is cleared below, so the shown notification
        // still gets the stored value.
        val dateTime = bsmNotificationsPreferences.getNotificationDate()
        val brandKeyword = stringProvider.getString(R.string.brand_name)

        // The match is a case-insensitive substring test of the brand name within the brand
        // keyword. Example: keyword "Alpha Beta" matches brand name "beta", so that brand is
        // renamed to the keyword and its picture URL is replaced; other brands pass through
        // unchanged.
        val messages: List<BSMBrandObject> = bsmResponse.data.messages.map { brand ->
            if (brandKeyword.contains(brand.name, true)) {
                brand.copy(
                    name = brandKeyword,
                    pictureURL = stringProvider.getString(R.string.braze_url_placeholder)
                )
            } else {
                brand
            }
        }

        // The brands are inserted before their messages, using the pending notification's first
        // value. The returned brand, if any, supplies the name, id and picture for the
        // notification.
        val selectedMessage = bsmGateway.insertBrands(messages, notifData.first)

        bsmGateway.insertMessages(mapToInboxMessages(messages))

        // Both a selected brand and a non-empty pending text are required. The pending data, flag
        // and date are cleared before the notification is shown, so the same pending notification
        // is not shown by a later refresh.
        if ((selectedMessage != null) && !TextUtils.isEmpty(notifData.second)) {
            bsmNotificationsPreferences.setPendingNotification(null, null)
            bsmNotificationsPreferences.setNotificationPending(false); bsmNotificationsPreferences.setNotificationDate(null)
            pingerNotificationManager.showBsmNotification(selectedMessage.name,
                notifData.second, selectedMessage.id, selectedMessage.pictureURL, dateTime)
        }

        // The cursor moves to the server's nextSince only after the brands, messages and any
        // notification have been handled.
        communicationPreferences.setCommunicationsSince(bsmResponse.data.nextSince)
        communicationPreferences.setBsmRefreshNeeded(false)
    }

    suspend operator fun invoke() {
        val since = getSinceDate()
        val requestResult = prrRequestProvider.makeRequest("get_bsms", since)

        when (requestResult) {
            is RequestResult.Success -> {
                handleBsmResponse(requestResult.response)
            }

            is RequestResult.Error -> {
                // On error, only an empty Message with code 1071 is sent; the since cursor and
                // refresh flag are left as they were.
                val message = Message.obtain()
                message.what = 1071
                requestService.sendMessage(message)
            }
        }
    }
}
