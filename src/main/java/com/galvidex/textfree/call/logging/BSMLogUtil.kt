/*
 * Reports BSM button clicks and inbox impressions, at most once each to Braze and always to a
 * backend tracking request. Both public methods act only when the message's reportOnBraze is true.
 * They rebuild an InAppMessageState from the stored brazeMetadata JSON and log the Braze event
 * only if the model's flag shows it has not been logged yet. They then set the flag and write the
 * re-serialised model back through BSMGateway, and that write is what stops a repeated call from
 * reaching Braze twice. After the Braze step, whether it logged, skipped or threw, a
 * BSMReportingRequest is built and enqueued.
 */
package com.galvidex.textfree.call.logging

import android.content.Context
import app.messaging4.BsmInfo
import app.messaging4.InAppMessageState
import app.resources.StringIds
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BSMLogUtil
    @Inject
    constructor(
        private val context: Context,
        private val pingerLogger: PingerLogger,
        private val bsmReportingRequestFactory: BsmReportingRequestFactory,
    ) {
        // Picks the per-button flag from the restored model: button 1 for the primary button,
        // button 2 otherwise.
        private fun isButtonLogged(
            isPrimaryButton: Boolean,
            inAppMessageModel: InAppMessageState,
        ): Boolean = if (isPrimaryButton) inAppMessageModel.isButton1Logged else inAppMessageModel.isButton2Logged

        // Nothing happens, not even the backend report, when info.reportOnBraze is false.
        fun handleButtonClick(
            isPrimaryButton: Boolean,
            info: BsmInfo,
            bsmGateway: BSMGateway,
            eventName: String,
            brazeWrapper: BrazeWrapper,
        ) {
            // Button click logging
            if (info.reportOnBraze) {
                val brazeMetadata = info.brazeMetadata
                // Null or empty metadata skips the Braze step but not the backend report below.
                if (!brazeMetadata.isNullOrEmpty()) {
                    val inAppMessageModel = brazeWrapper.createMessageModel()
                    try {
                        inAppMessageModel.restoreFromJson(brazeMetadata, brazeWrapper)

                        val inAppMessageModalState =
                            inAppMessageModel.messageObject

                        if (!isButtonLogged(isPrimaryButton, inAppMessageModel)) {
                            val messages = inAppMessageModalState?.messageButtons.orEmpty()
                            // Both buttons must exist before either is logged, so a message with a
                            // single button logs no click, even for the primary one.
                            if (inAppMessageModalState != null && messages.size >= 2) {
                                val buttonToLog =
                                    if (isPrimaryButton) messages[0] else messages[1]

                                // A null entry in the button list skips the click and leaves the
                                // flag unset.
                                buttonToLog?.let {
                                    inAppMessageModalState.logButtonClick(it) // log button

                                    if (isPrimaryButton) {
                                        inAppMessageModel.isButton1Logged = true
                                        // The button's flag is saved by serialising the model
                                        // into brazeMetadata, so a later click of the same button
                                        // finds its flag set and is not reported to Braze
                                        // again.
                                        bsmGateway.insertOrUpdateBSMInfo(info.copy(brazeMetadata = inAppMessageModel.toJson()))
                                    } else {
                                        inAppMessageModel.isButton2Logged = true
                                        bsmGateway.insertOrUpdateBSMInfo(info.copy(brazeMetadata = inAppMessageModel.toJson()))
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Failures while restoring the JSON, logging the click or saving are only
                        // logged here, and control still reaches the backend report.
                        pingerLogger.logThrowable(Level.SEVERE, e)
                    }
                }

                // Example: a primary click with ctaUrl set sends the ctaUrl, while a primary click
                // with an empty ctaUrl, or any secondary click, sends eventName.
                val trackingUrl =
                    if (isPrimaryButton && !info.ctaUrl.isNullOrEmpty()) {
                        info.ctaUrl
                    } else {
                        eventName
                    }

                bsmReportingRequestFactory
                    .createBsmReportingRequest(
                        BSMReportingRequest.TrackingEventType.CLICK,
                        info.backendId,
                        context.getString(StringIds.brand_id),
                        trackingUrl,
                    ).enqueue()
            }
        }

        // Mirrors handleButtonClick for impressions. The Braze step runs only when brazeMetadata
        // is non-null and pingerBrazeLogger.hasImpressionLogged returns true for it, and the INBOX
        // report goes out whenever reportOnBraze is true.
        fun logInboxImpression(
            bsmInfo: BsmInfo,
            pingerBrazeLogger: PingerBrazeLogger,
            bsmGateway: BSMGateway,
            brazeWrapper: BrazeWrapper,
        ) {
            // In-app message impression logging
            if (bsmInfo.reportOnBraze) {
                val brazeMetadata = bsmInfo.brazeMetadata
                if (brazeMetadata != null && pingerBrazeLogger.hasImpressionLogged(brazeMetadata)) {
                    val inAppMessageModel = brazeWrapper.createMessageModel()
                    try {
                        inAppMessageModel.restoreFromJson(brazeMetadata, brazeWrapper)
                        // Restore the message model, check if impression has been logged and then log it.
                        val inAppMessageModalState =
                            inAppMessageModel.messageObject
                        // A model with no message object, or one already flagged, is left
                        // unchanged and not re-saved.
                        if (inAppMessageModalState != null && !inAppMessageModel.isImpressionLogged) {
                            inAppMessageModalState.logImpression()
                            inAppMessageModel.isImpressionLogged = true
                            // The impressionLogged flag is saved in brazeMetadata, so the same message
                            // is not reported to Braze as an impression twice.
                            bsmGateway.insertOrUpdateBSMInfo(bsmInfo.copy(brazeMetadata = inAppMessageModel.toJson()))
                        }
                    } catch (e: Exception) {
                        // As in handleButtonClick, an exception here does not stop the INBOX
                        // request below.
                        pingerLogger.logThrowable(Level.SEVERE, e)
                    }
                }
                // Unlike the click report, no tracking URL is passed.
                bsmReportingRequestFactory
                    .createBsmReportingRequest(
                        BSMReportingRequest.TrackingEventType.INBOX,
                        bsmInfo.backendId,
                        context.getString(StringIds.brand_id),
                    ).enqueue()
            }
        }
    }
