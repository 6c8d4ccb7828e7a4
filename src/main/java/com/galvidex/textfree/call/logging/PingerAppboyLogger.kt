/*
 * Sends the signed-in user's profile, attribution and activity counts to Appboy, mostly as
 * APPBOY-channel user attributes and events through AnalyticsWrapper, and otherwise by calling the
 * Appboy instance from appboyWrapper directly. Several methods do nothing unless
 * profile.isLoggedIn() is true. The daily counters and the timestamp of the last daily report live
 * in AppboyPreferences, which resetEventCountersIfExpired reads, clears and rewrites.
 * logUserAttributes calls changeUser first, so the profile fields are recorded against the
 * profile's user id. Several paths end with requestImmediateDataFlush, so queued data is sent
 * right away.
 */
package com.galvidex.textfree.call.logging

import analytics.UserAttributeNames
import com.adjust.sdk.AdjustAttribution
import com.appboy.models.outgoing.AttributionData
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.AppboyPreferences
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.util.helpers.VersionProvider
import events.EventNames
import keyvalue.KeyValuePair
import org.json.JSONException
import org.json.JSONObject
import analytics.AnalyticsTargets
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * One injected instance is shared, and it holds no mutable fields of its own. Its state lives in
 * AppboyPreferences and in the Appboy instance that appboyWrapper exposes.
 */
@Singleton
class PingerAppboyLogger @Inject constructor(
    private val profile: UserProfile,
    private val appboyPreferences: AppboyPreferences,
    private val threadHandler: ThreadHandler,
    private val pingerLogger: PingerLogger,
    private val analyticsWrapper: AnalyticsWrapper,
    private val appboyWrapper: AppboyWrapper,
    private val pingerAppboyLoggerGatewayWrapper: PingerAppboyLoggerGatewayWrapper,
    versionProvider: VersionProvider
) {

    /**
     * A null or blank code returns false without parsing. Otherwise only the presence of the key
     * counts, so {"key_impression_logged":false} still returns true. Malformed JSON is logged at
     * SEVERE and also returns false.
     */
    fun hasLoggedImpression(impressionCode: String?): Boolean {
        return if (impressionCode.isNullOrBlank()) false else try {
            JSONObject(impressionCode).has("key_impression_logged")
        } catch (e: JSONException) {
            pingerLogger.log(Level.SEVERE, e)
            false
        }
    }

    /**
     * If Appboy has no current user, the safe call drops the attribution without any error.
     */
    fun setAttribution(attribution: AdjustAttribution) {
        if (profile.isLoggedIn()) {
            appboyWrapper.appboy.currentUser?.setAttributionData(
                AttributionData(
                    attribution.network,
                    attribution.campaign,
                    attribution.adgroup,
                    attribution.creative
                )
            )
        }
    }

    /**
     * The five profile fields are sent only when Appboy already has a current user. IS_ACTIVE,
     * HAS_EARNED_MINUTES and PUSH_ENABLED are sent for any logged-in user. A null or blank
     * accountType is skipped.
     */
    fun logUserAttributes(pushNotifEnabled: Boolean, accountType: String?) {
        if (profile.isLoggedIn()) {
            if (appboyWrapper.appboy.currentUser != null) {
                // Switching first makes the attributes below land on the profile's user rather
                // than on whichever user Appboy last held.
                changeUser(profile.getUserId())

                analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                    .log(KeyValuePair("first_name", profile.getFirstName()))
                analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                    .log(KeyValuePair("last_name", profile.getLastName()))
                analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                    .log(KeyValuePair("image_url", profile.getImageUrl()))
                analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                    .log(KeyValuePair("phone_number", profile.getPhoneNumber()))
                analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                    .log(KeyValuePair("country", profile.getCountry()))
            }

            analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                .log(KeyValuePair(UserAttributeNames.Name.IS_ACTIVE, true))
            analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                .log(KeyValuePair(UserAttributeNames.Name.HAS_EARNED_MINUTES, appboyPreferences.hasEarnedMinutes))
            analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                .log(KeyValuePair(UserAttributeNames.Name.PUSH_ENABLED, pushNotifEnabled))

            if (!accountType.isNullOrBlank()) {
                analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                    .log(KeyValuePair(UserAttributeNames.Name.ACCOUNT_TYPE, accountType))
            }
        }
    }

    fun resetEventCountersIfExpired() {
        if (profile.isLoggedIn()) {
            val now = System.currentTimeMillis()
            val lastLoggedDailyEventsTimestamp = appboyPreferences.lastLoggedDailyEventsTimestamp
            // The constant 86400000 is 24 hours in milliseconds. A negative stored timestamp
            // disables the report. abs also lets a clock set back by more than a day trigger it.
            // For example, last = 1,000,000 and now = 87,400,001 gives 86,400,001, which runs; a
            // difference of exactly 86,400,000 does not.
            if (lastLoggedDailyEventsTimestamp >= 0 && abs(now - lastLoggedDailyEventsTimestamp) > 86400000) {
                // Counter reads, event logging and the flush happen off the calling thread. Until
                // that task writes the new timestamp, the stored value stays at its old time.
                threadHandler.runInBackground(Runnable {
                    // This count is sent to both APPBOY and FB as a string, even when it is zero.
                    val bidirectionalCount = pingerAppboyLoggerGatewayWrapper.bidirectionalConversationCount

                    analyticsWrapper.event(
                        EventNames.Name.NUMBER_OF_BIDIRECTIONAL_CONVERSATION,
                        AnalyticsTargets.TrackingChannel.APPBOY,
                        AnalyticsTargets.TrackingChannel.FB
                    ).log(KeyValuePair(EventNames.Property.VALUE, "" + bidirectionalCount))

                    // get details of text sent count yesterday
                    if (appboyPreferences.getEventCount(EventNames.Name.TEXT_SENT) > 0) {
                        // The stored count only decides whether a single event with no count
                        // property is logged. The counter is then removed, so a zero or absent
                        // count sends nothing.
                        analyticsWrapper.event(
                            EventNames.Name.TEXT_SENT,
                            AnalyticsTargets.TrackingChannel.APPBOY
                        ).log()
                        // reset text sent count to zero for next day calculation
                        appboyPreferences.removeEvent(EventNames.Name.TEXT_SENT)
                    }

                    // get details of text received count yesterday
                    if (appboyPreferences.getEventCount(EventNames.Name.TEXT_RECEIVED) > 0) {
                        analyticsWrapper.event(
                            EventNames.Name.TEXT_RECEIVED,
                            AnalyticsTargets.TrackingChannel.APPBOY
                        ).log()
                        // reset text received count to zero for next day calculation
                        appboyPreferences.removeEvent(EventNames.Name.TEXT_RECEIVED)
                    }

                    // get details of calls initiated count yesterday
                    if (appboyPreferences.getEventCount(EventNames.Name.CALL_INITIATED) > 0) {
                        analyticsWrapper.event(
                            EventNames.Name.CALL_INITIATED,
                            AnalyticsTargets.TrackingChannel.APPBOY
                        ).log()
                        // reset calls count to zero for next day calculation
                        appboyPreferences.removeEvent(EventNames.Name.CALL_INITIATED)
                    }

                    // get details of calls received count yesterday
                    if (appboyPreferences.getEventCount(EventNames.Name.CALL_RECEIVED) > 0) {
                        analyticsWrapper.event(
                            EventNames.Name.CALL_RECEIVED,
                            AnalyticsTargets.TrackingChannel.APPBOY
                        ).log()
                        // reset calls count to zero for next day calculation
                        appboyPreferences.removeEvent(EventNames.Name.CALL_RECEIVED)
                    }

                    // The timestamp is set to now, captured before the work started, so the next
                    // 24-hour window is measured from the moment of this check. It is written only
                    // after every counter has been handled.
                    appboyPreferences.lastLoggedDailyEventsTimestamp = now
                    // This sends the events queued above right away instead of waiting for
                    // Appboy's normal upload.
                    appboyWrapper.appboy.requestImmediateDataFlush()
                }, "Clear Appboy events counters", false)
            }
        }
    }

    fun logFirstInboxView() {
        analyticsWrapper.event(
            EventNames.Name.FIRST_INBOX_VIEW,
            AnalyticsTargets.TrackingChannel.APPBOY
        ).logOnce()
        // Flushing here makes the first-inbox event leave at once rather than waiting in the
        // queue.
        flushData()
    }

    fun flushData() {
        appboyWrapper.appboy.requestImmediateDataFlush()
    }

    fun setEmail(email: String) {
        // Unlike the first-name and last-name setters, this one sends the email even when no one
        // is logged in.
        analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY).log(KeyValuePair("email", email))
    }

    fun setFirstName(firstName: String) {
        if (profile.isLoggedIn()) {
            analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                .log(KeyValuePair("first_name", firstName))
        }
    }

    /**
     * The ID and the tracking flag go straight to Appboy, whatever the login state.
     */
    fun setGoogleAdvertisingId2(googleAdvertisingId: String, adTrackingEnabled: Boolean) {
        appboyWrapper.appboy.setGoogleAdvertisingId(googleAdvertisingId, adTrackingEnabled)
    }

    fun setLastName(lastName: String) {
        if (profile.isLoggedIn()) {
            analyticsWrapper.userAttributes(AnalyticsTargets.TrackingChannel.APPBOY)
                .log(KeyValuePair("last_name", lastName))
        }
    }

    fun changeUser(userId: String?) {
        val appboy = appboyWrapper.appboy
        val currentUser = appboy.currentUser
        // The switch happens only for a non-blank id that differs from Appboy's current user. If
        // Appboy has no current user, nothing changes. Repeated calls with the same id are no-ops.
        if (!userId.isNullOrBlank() && currentUser != null && userId != currentUser.userId) {
            appboy.changeUser(userId)
        }
    }

    fun removeCustomAttribute(attribute: String) {
        val currentUser = appboyWrapper.appboy.currentUser
        // Without a current Appboy user, the attribute is left alone and no error is raised.
        if (currentUser != null) {
            currentUser.unsetCustomUserAttribute(attribute)
        }
    }

}
