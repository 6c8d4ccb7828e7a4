package com.galvidex.textfree.call.logging

import events.EventNames
import attributes.BrazeAttributeKeys
import logging.Logger2
import app.token.StringProvider
import com.adjust.sdk.AdjustAttribution
import com.braze.models.outgoing.AttributionData
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.BrazePreferences
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

@Singleton
class PingerBrazeLogger @Inject constructor(
    private val profile: UserProfile,
    private val brazePreferences: BrazePreferences,
    private val threadHandler: ThreadHandler,
    private val pingerLogger: PingerLogger,
    private val analyticsWrapper: AnalyticsWrapper,
    private val brazeWrapper: BrazeWrapper,
    private val pingerBrazeLoggerGatewayWrapper: PingerBrazeLoggerGatewayWrapper,
    private val brazeUserIdentifier: StringProvider
) {
    private var identifierLocked = false

    /**
     * Check braze json string for key key_impression_logged existence
     *
     * @return flag if the braze json contains the specific key.
     */
    fun hasImpressionLogged(messageJson: String?): Boolean {
        // Null or blank input and malformed JSON all give false. A parse error is logged at
        // SEVERE, not thrown.
        if (!messageJson.isNullOrBlank()) {
            try {
                return JSONObject(messageJson).has("key_impression_logged")
            } catch (e: JSONException) {
                pingerLogger.log(Level.SEVERE, e)
            }
        }
        return false
    }

    /**
     * Sets Braze attribution data
     */
    fun setAttributionData(attribution: AdjustAttribution) {
        if (profile.isLoggedIn()) {
            // Skipped when Braze has no current user. Null attribution fields are sent as empty
            // strings.
            brazeWrapper.getBraze().getCurrentUser()?.setAttributionData(
                AttributionData(
                    attribution.network ?: "",
                    attribution.campaign ?: "",
                    attribution.adgroup ?: "",
                    attribution.creative ?: ""
                )
            )
        }
    }

    /**
     * Syncs a user profile on Braze platform
     */
    fun syncUserProfile(isSubscribed: Boolean, extraValue: String?) {
        if (profile.isLoggedIn()) {
            if (brazeWrapper.getBraze().currentUser != null) {
                // This runs first so the name, phone and country attributes are logged after the
                // Braze user has been switched to the current identifier.
                syncBrazeUser()

                with(analyticsWrapper) {
                    attributeBuilder(Braze).log(
                        Pair("first_name", profile.firstName)
                    )
                    attributeBuilder(Braze).log(
                        Pair("last_name", profile.lastName)
                    )
                    attributeBuilder(Braze).log(
                        Pair("phone_number", profile.phoneNumber)
                    )
                    attributeBuilder(Braze).log(
                        Pair("country", profile.country)
                    )
                }
            }

            // These are logged whenever the profile is logged in, even if Braze had no current
            // user above.
            with(analyticsWrapper) {
                attributeBuilder(Braze).log(
                    Pair(BrazeAttributeKeys.Attributes.SIGNED_IN_KEY, true)
                )
                attributeBuilder(Braze).log(
                    Pair(BrazeAttributeKeys.Attributes.subscribed, isSubscribed)
                )
            }

            if (!extraValue.isNullOrEmpty()) {
                analyticsWrapper.attributeBuilder(Braze).log(
                    Pair(BrazeAttributeKeys.Attributes.USER_FIREBASE_PROMOTION, extraValue)
                )
            }
        }
    }

    /**
     * Logs the number of bidirectional conversations when more than a day has passed since the last log.
     */
    fun resetEventCountersIfStale() {
        if (profile.isLoggedIn()) {
            val currentTimestamp = System.currentTimeMillis()
            val lastLoggedTimestamp = brazePreferences.getLastLoggedDailyEventsTimestamp()

            // abs means a clock moved backwards by more than a day also counts as stale.
            val timestampGap: Long = abs(currentTimestamp - lastLoggedTimestamp)

            // A negative stored timestamp turns the daily log off. Otherwise it runs once the gap
            // passes 86,400,000 ms (24 h). Example: last log at 0 and now at 90,000,000 gives
            // 90,000,000 ms, so the counters flush.
            if (lastLoggedTimestamp >= 0 && timestampGap > 24 * 60 * 60 * 1000) {
                // Passes the time captured here, not the time the background job runs, so the next
                // 24-hour window starts from this check.
                threadHandler.executeOnThread(Runnable { flushBidirectionalCounters(this, currentTimestamp) }, "Clear Braze events counters")
            }
        }
    }

    private fun flushBidirectionalCounters(logger: PingerBrazeLogger, timestamp: Long) {
        // The count is sent as a string parameter to both Braze and Firebase.
        val recordsCount = logger.pingerBrazeLoggerGatewayWrapper.readDatabaseCount()
        logger.analyticsWrapper
            .eventBuilder(EventNames.Name.NUMBER_OF_BIDIRECTIONAL_CONVERSATION, Braze, Firebase)
            .log(Pair(EventNames.Property.VALUE, "" + recordsCount))

        // update last logged timestamp
        logger.brazePreferences.setLastLoggedDailyEventsTimestamp(timestamp)

        // flush Braze data after every update
        logger.brazeWrapper.getBraze().requestImmediateDataFlush()
    }

    /**
     * Log first_time_inbox_view event on Braze platform
     */
    fun logFirstInboxView() {
        // The Braze identifier is passed to logOnceFor, then data is flushed right away.
        analyticsWrapper.eventBuilder(EventNames.Name.FIRST_INBOX_VIEW, Braze).logOnceFor(brazeUserIdentifier.getString())

        flushBrazeData()
    }

    /**
     * Flush data to Braze.
     */
    fun flushBrazeData() {
        brazeWrapper.getBraze().requestImmediateDataFlush()
    }

    /**
     * Switches the Braze user to the current identifier, unless the identifier is locked and the
     * current Braze user already has a non-blank id.
     */
    fun syncBrazeUser() {
        val braze = brazeWrapper.getBraze()
        val currentUser = braze.getCurrentUser()
        // When locked, a current user with a non-blank id is kept. If unlocked, or the user has no
        // id, the code falls through and may switch users.
        val isNewUserIdentifierSet = identifierLocked && !currentUser?.getUserId().isNullOrBlank()
        if (isNewUserIdentifierSet) return

        // set the identifier if it differs from the one which was set previously
        val newIdentifier = brazeUserIdentifier.getString()
        // When the id already matches, changeUser is not called, so repeated syncs make no call.
        if (newIdentifier != currentUser?.getUserId()) {
            Logger2.info("PingerBrazeLogger: Identifier set to [$newIdentifier]")
            braze.changeUser(newIdentifier)
        }
    }

    /**
     * Set first name user attribute in braze
     *
     * @param firstName user first name
     */
    fun setFirstName(firstName: String) {
        if (profile.isLoggedIn()) {
            analyticsWrapper.attributeBuilder(Braze).log(
                Pair("first_name", firstName)
            )
        }
    }

    /**
     * Set advertising id as a user's attribute in braze
     *
     * @param googleAdvertisingId the advertising id provided by Google Play services
     * @param isAdTrackingLimit if the Ad Tracking Limit is enabled on the device or not
     */
    fun setAdvertisingId(googleAdvertisingId: String, isAdTrackingLimit: Boolean) {
        brazeWrapper.getBraze().setGoogleAdvertisingId(googleAdvertisingId, isAdTrackingLimit)
    }

    /**
     * Set last name user attribute in braze
     *
     * @param lastName user last name
     */
    fun setLastName(lastName: String) {
        if (profile.isLoggedIn()) {
            analyticsWrapper.attributeBuilder(Braze).log(
                Pair("last_name", lastName)
            )
        }
    }

    fun setIdentifierLocked(identifierLocked: Boolean) {
        this.identifierLocked = identifierLocked
    }

    /**
     * Remove a custom attribute from Braze
     */
    fun removeCustomAttribute(attribute: String) {
        brazeWrapper.getBraze().getCurrentUser()?.unsetCustomUserAttribute(attribute)
    }
}
