/*
 * Reports account lifecycle and messaging events to the analytics logger and, for most events, to
 * Adjust through PingerAdjustLogger, tagging them with the account type read from Braze
 * preferences. Login, login-active, signup and signup-active events are guarded by flags in
 * persistent or analytics preferences, and each method clears its flag after logging, so repeat
 * calls stay silent until the flag is set again. The "active" variants depend on call order: they
 * log only after the matching plain event has already cleared its own flag.
 */
package com.galvidex.textfree.call.logging

import android.content.Context
import app.analytics2.TrackingRegistry
import app.resources.StringIds
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.base.util.AnalyticsLogger2.LogFrequency
import com.galvidex.common.logger.PurchaseEventsLogger
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.common.store.preferences.BrazePreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import messaging3.CommunicationItemWithContact
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LogUtil @Inject constructor(
    private val context: Context,
    private val pingerAdjustLogger: PingerAdjustLogger,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val persistentLoggingPreferences: PersistentLoggingPreferences,
    private val brazePreferences: BrazePreferences,
    private val analyticsPreferences: AnalyticsPreferences,
    private val analytics: AnalyticsLogger2,
    private val purchaseEventsLogger: PurchaseEventsLogger
) {
    /**
     * Read on every access, so each event carries the account type stored at the moment it is
     * logged.
     */
    private val brazeIdentifier: String
        get() = brazePreferences.getAccountType()

    /**
     * Log Login_Active event
     */
    fun onLoginActive(token: String?) {
        // A null or empty token logs nothing and leaves every flag untouched.
        if (!token.isNullOrEmpty()) {
            if (persistentLoggingPreferences.isLoginActiveLogging(token)) {
                // Login_Active fires only once onLogin has cleared the login flag for this token;
                // before that, this call does nothing and keeps the active flag set for a later
                // attempt.
                if (!persistentLoggingPreferences.isLoginLogging(token)) {
                    analytics.logEvent(AnalyticType.CLIENT, "Login_Active", Pair("Login_Active", brazeIdentifier))
                    pingerAdjustLogger.trackPartnerEvent(context.getString(StringIds.login_active_token), "Login_Active", brazeIdentifier)
                    // Clearing the per-token flag turns later calls with the same token into
                    // no-ops.
                    persistentLoggingPreferences.setLoginActiveLogging(token, false)
                }
            }
        }
    }

    /**
     * Log Signup_Active event
     */
    fun onSignupActive() {
        // Same ordering as login: signup-active logs only after onSignup has cleared the signup
        // flag, then clears its own flag.
        if (analyticsPreferences.isLoggingSignupActive() && !analyticsPreferences.isLoggingSignup()) {
            analytics.logEvent(AnalyticType.CLIENT, "Signup_Active", Pair("Signup_Active", brazeIdentifier))
            pingerAdjustLogger.trackPartnerEvent(context.getString(StringIds.signup_active_token), "Signup_Active", brazeIdentifier)
            analyticsPreferences.setLoggingSignupActive(false)
        }
    }

    /**
     * Log Upgrade event
     */
    fun onUpgrade() {
        // Unguarded, so every call logs; how often Upgrade is reported depends only on the
        // callers.
        analytics.logEvent(AnalyticType.CLIENT, "Upgrade", Pair("Upgrade", brazeIdentifier))
        pingerAdjustLogger.trackPartnerEvent(context.getString(StringIds.upgrade_token), "Upgrade", brazeIdentifier)
    }

    /**
     * Log Login event
     */
    fun onLogin(token: String?) {
        if (!token.isNullOrEmpty()) {
            if (persistentLoggingPreferences.isLoginLogging(token)) {
                analytics.logEvent(AnalyticType.CLIENT, "Login", Pair("Login", brazeIdentifier))
                pingerAdjustLogger.trackPartnerEvent(context.getString(StringIds.login_token), "Login", brazeIdentifier)
                persistentLoggingPreferences.setLoginLogging(token, false)
            }
        }
    }

    fun trackConversations(conversationItemList: List<CommunicationItemWithContact>) {
        if (conversationItemList.isEmpty()) {
            return
        }

        for (item in conversationItemList) {
            // Items with no media and method 1 or 5 count as text, and any non-blank media URL
            // counts as media; a whitespace-only URL matches neither branch.
            if (item.mediaUrl.isNullOrEmpty() && (item.method.toInt() == 1 || item.method.toInt() == 5)) {
                // Called once per matching item; limiting it to one per day is left to the logger
                // through the ONCE_A_DAY frequency.
                analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.mmsTextEvent, frequency = LogFrequency.ONCE_A_DAY)
            } else if (!item.mediaUrl.isNullOrBlank()) {
                analytics.logEvent(AnalyticType.CLIENT, "MMS")
                analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.mmsMediaEvent, frequency = LogFrequency.ONCE_A_DAY)
            }

            // Checked separately from the media branches, so a method-1 item logs Message_received
            // whether it is text or media.
            if (item.method.toInt() == 1) {
                analytics.logEvent(AnalyticType.CLIENT, "Message_received")
            }
        }
    }

    fun onRatingSelected(rating: Int) {
        // Examples: -1 gives "No Thanks", 1 gives "1 star", 4 gives "4 stars", and 0 gives "0
        // star" because only values above 1 take the plural.
        val ratingLabel = if (rating == -1) {
            "No Thanks"
        } else {
            rating.toString() + " " + (if (rating > 1) "stars" else "star")
        }
        analytics.logEvent(AnalyticType.TECHNICAL, "Rate app popup1", Pair("Rate app popup1", ratingLabel))

        // The raw number, including -1, goes to the client event and the Adjust partner parameter.
        analytics.logEvent(AnalyticType.CLIENT, "rated", Pair("stars", rating.toString()))
        pingerAdjustLogger.trackPartnerEvent(context.getString(StringIds.rated_token), context.getString(StringIds.rating_key), rating.toString())
    }

    /**
     * Log Signup
     */
    fun onSignup() {
        if (analyticsPreferences.isLoggingSignup()) {
            analytics.logEvent(AnalyticType.CLIENT, "signup")
            // Uses trackWithCallbacks, so the event carries account and device ids but no partner
            // parameter.
            pingerAdjustLogger.trackWithCallbacks(context.getString(StringIds.signup_token))
            analyticsPreferences.setLoggingSignup(false)
        }
    }

    fun logSubscription(productSku: String) {
        // The purchase logger is initialized before every subscription log.
        purchaseEventsLogger.initialize(context)
        purchaseEventsLogger.logSubscriptionEvents(productSku)
    }

    companion object
}
