/*
 * Fetches BSM threads from the server and stores them through the gateway, together with their
 * messages flattened into one list. Before storing, the app's own brand thread is given the local
 * name and picture. A pending notification held in preferences may then be shown. On success the
 * "since" cursor is saved, so the next fetch only asks for newer data. Fetch failures are
 * broadcast as 1071 and passed to the callback. The callback's onSuccess runs only when the user
 * is logged in and the response has at least one thread.
 */
package com.galvidex.textfree.call.communications

import android.os.Message
import android.text.TextUtils
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.BSMNotificationsPreferences
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.bsms.GetBsmsRequest
import com.galvidex.pingerrestrequest.bsms.model.BSMBrandObject
import com.galvidex.textfree.R
import com.galvidex.textfree.call.communications.executor.BSMExecutorService
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import com.galvidex.utilities.date.PingerDateUtils
import userprofile.BsmSettings
import requests.ErrorResponse
import requests.RequestCallback
import requests.RequestResponse
import viewmodel.RegistrationViewModelHelper
import diagnostics.Logger
import bsm.BsmMessage
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerBsmModel @Inject constructor(
    private val profile: BsmSettings,
    private val bsmGateway: BSMGateway,
    private val pingerNotificationManager: PingerNotificationManager,
    private val executorService: BSMExecutorService,
    private val communicationPreferences: CommunicationPreferences,
    private val bsmNotificationsPreferences: BSMNotificationsPreferences,
    private val pingerDateUtils: PingerDateUtils,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val stringProvider: RegistrationViewModelHelper,
    private val prrRequestProvider: PRRRequestProvider,
) : BsmModel {

    /**
     * Returns at once; the fetch runs on the BSM executor, and the callback fires later from the
     * request callback.
     */
    override fun requestBsms(bsmCallback: BsmCallback?) {
        executorService.submit({
            fetchBsms(bsmCallback)
        }, "Getting BSM communications")
    }

    private fun fetchBsms(bsmCallback: BsmCallback?) {
        // getValidSince may return null, and the request is then sent without a since value.
        prrRequestProvider.sendRequest("get_bsms", getValidSince(), object: RequestCallback {
            override fun onSuccess(response: RequestResponse?) {
                // If the user logged out before the response arrived, it is dropped. The cursor is
                // not advanced, the refresh-pending flag stays set and the callback is never
                // called.
                if (profile.isLoggedIn()) {
                    val result = (response as GetBsmsRequest.Response).result
                    val messages = result.messages

                    // The pair's first part goes to insertThreads and its second part is the
                    // notification text. Both are read before the pair is cleared below.
                    val pendingTextMessagePair = bsmNotificationsPreferences.getPendingNotification()
                    // These values are read before they are reset below, so the notification uses
                    // the values as they were.
                    val brandNameEnableNotifications: Boolean = bsmNotificationsPreferences.isBrandNameEnableNotifications()
                    val conversationType: String = bsmNotificationsPreferences.getConversationType()

                    // Use the local brand name and picture for the app's own brand thread
                    val threads = mutableListOf<BSMBrandObject>()
                    for (thread in messages) {
                        var brandThread = thread
                        // The match ignores case, so a thread whose name differs from the brand
                        // string only in case is renamed to the exact local string. It also gets
                        // the placeholder picture. Other threads pass through unchanged.
                        if (stringProvider.getString(R.string.brand_name).equals(thread.name, true)) {
                            brandThread = thread.copy(
                                name = stringProvider.getString(R.string.brand_name),
                                pictureURL = stringProvider.getString(R.string.braze_url_placeholder)
                            )
                        }
                        threads.add(brandThread)
                    }
                    // Insert the updated thread and messages
                    val thread = bsmGateway.insertThreads(BsmThreadInsertCallback(), threads, pendingTextMessagePair.first)
                    // Messages are built from the rewritten list, so they carry the same thread
                    // ids that were just inserted.
                    bsmGateway.insertMessages(BsmMessageInsertCallback(), convertThreads(threads))

                    // If we have a pending notification for that thread, show it!
                    if (thread != null && !TextUtils.isEmpty(pendingTextMessagePair.second)) {
                        // Clear the pending notification
                        bsmNotificationsPreferences.setPendingNotification(null, null)
                        // Clear the brand name notification flag
                        bsmNotificationsPreferences.setBrandNameEnableNotifications(false)
                        // Clear the conversation type
                        bsmNotificationsPreferences.setConversationType(null)

                        // Reached only when insertThreads returned a thread and the pending text
                        // is non-empty. Otherwise the pending state is kept for a later fetch.
                        pingerNotificationManager.showBsmNotification(
                                thread.name,
                                pendingTextMessagePair.second,
                                thread.id.toLong(),
                                thread.pictureURL,
                                brandNameEnableNotifications,
                                conversationType
                        )
                    }
                    // Saved even when the response has no threads, so an empty fetch still moves
                    // the cursor forward.
                    communicationPreferences.setBsmSince(result.nextSince)
                    communicationPreferences.setBsmRefreshPending(false)

                    // An empty result broadcasts nothing and calls neither onSuccess nor onError.
                    if (messages.isNotEmpty()) {
                        RequestService.getInstance().broadcastEvent(3006)
                        bsmCallback?.onSuccess()
                    }
                }
            }

            override fun onFailure(error: ErrorResponse?) {
                // The cursor is not advanced on failure, so the next fetch asks for the same range
                // again. The same code 1071 is broadcast and passed to onError.
                val msg = Message.obtain()
                msg.what = 1071
                RequestService.getInstance().broadcastMessage(msg)

                bsmCallback?.onError(1071)
            }
        })
    }

    /**
     * Convert BSM thread to BSM Message
     */
    private fun convertThreads(threads: List<BSMBrandObject>): List<BsmMessage> {
        // Every message takes its thread's id and the thread's time as timeCreated. showUntilTime
        // is the current time plus displayDuration in minutes; for example, 5 gives now + 300000
        // ms, and each new fetch pushes it forward again.
        val finalMessages = mutableListOf<BsmMessage>()
        for (thread in threads) {
            // Map every message of the thread to a BSM message
            finalMessages.addAll(thread.messages.map { message ->
                BsmMessage(
                    smsThreadId = thread.id,
                    messageId = message.id,
                    messageTitle = message.inboxPreviewText,
                    messageText = message.message,
                    mediaURL = message.mediaURL,
                    mediaClickURL = message.mediaClickURL,
                    displayDuration = message.displayDuration,
                    timeCreated = pingerDateUtils.toTimestamp(thread.time),
                    showUntilTime = (System.currentTimeMillis() + message.displayDuration * 60000L)
                )
            })
        }
        return finalMessages
    }

    private fun getValidSince(): String? {
        val since = communicationPreferences.getBsmSince()
        // A stored value that fails validation is never sent; null is returned instead.
        if (pingerDateUtils.isValidDate(since)) {
            return since
        } else {
            // An invalid value during the initial sync is expected and stays silent; at any other
            // time it is reported to the assertion logger and Crashlytics.
            if (!communicationPreferences.isInitialSync()) {
                Logger.assertCondition(false,"Since date invalid $since")
                crashlyticsLogger.log("Since date invalid $since")
                crashlyticsLogger.logException(Exception("Communications since invalid"))
            }
        }
        return null
    }

    companion object
}
