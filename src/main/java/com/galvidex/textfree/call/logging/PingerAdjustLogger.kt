/*
 * Sends Adjust events through AnalyticsWrapper and attaches the stored device id and the profile's
 * account id as callback parameters. Each low-level track method checks both ids: when both are
 * present both are attached, when only one is present only that one is attached, and when neither
 * is present no event is sent. trackRevenue adds a revenue value in USD, and trackPartnerEvent
 * adds one partner parameter. The higher-level methods read the login and signup flags from
 * persistent logging preferences to choose a login- or signup-specific token from string
 * resources, and the login flag wins when both are set.
 */
package com.galvidex.textfree.call.logging

import android.content.Context
import app.resources.StringIds
import com.galvidex.analytics.adjust.AdjustParameter
import com.galvidex.analytics.adjust.provider.Adjust
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerAdjustLogger @Inject constructor(
    private val context: Context,
    private val profile: UserProfile,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val persistentLoggingPreferences: PersistentLoggingPreferences,
    private val analyticsWrapper: AnalyticsWrapper
) {

    /**
     * The token is forced non-null only inside the branches, so a null token throws only when at
     * least one id exists and is silently ignored when both ids are missing.
     */
    fun trackWithCallbacks(eventToken: String?) {
        val deviceId = persistentDevicePreferences.getDeviceId()
        val accountId = profile.accountId
        // The three branches cover every case with at least one id; when both ids are empty, none
        // of them runs.
        if (!deviceId.isNullOrEmpty() && !accountId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken!!, Adjust).log(
                Pair("accountID", AdjustParameter("callback", accountId)),
                Pair("UDID", AdjustParameter("callback", deviceId))
            )
        } else if (deviceId.isNullOrEmpty() && !accountId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken!!, Adjust).log(
                Pair("accountID", AdjustParameter("callback", accountId))
            )
        } else if (accountId.isNullOrEmpty() && !deviceId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken!!, Adjust).log(
                Pair("UDID", AdjustParameter("callback", deviceId))
            )
        }
    }

    /** Same as [trackWithCallbacks]. */
    fun logEvent(eventToken: String?) = trackWithCallbacks(eventToken)

    /** Same as [trackWithCallbacks]. */
    fun trackEvent(eventToken: String?) = trackWithCallbacks(eventToken)

    /**
     * A null revenue is sent as -1. The amount is always labelled USD.
     */
    fun trackRevenue(eventToken: String?, revenue: Double?) {
        val deviceId = persistentDevicePreferences.getDeviceId()
        val accountId = profile.accountId
        if (!deviceId.isNullOrEmpty() && !accountId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken!!, Adjust).log(
                Pair("accountID", AdjustParameter("callback", accountId)),
                Pair("UDID", AdjustParameter("callback", deviceId)),
                Pair("value", AdjustParameter("revenue", revenue ?: -1, "USD"))
            )
        } else if (deviceId.isNullOrEmpty() && !accountId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken!!, Adjust).log(
                Pair("accountID", AdjustParameter("callback", accountId)),
                Pair("value", AdjustParameter("revenue", revenue ?: -1, "USD"))
            )
        } else if (accountId.isNullOrEmpty() && !deviceId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken!!, Adjust).log(
                Pair("UDID", AdjustParameter("callback", deviceId)),
                Pair("value", AdjustParameter("revenue", revenue ?: -1, "USD"))
            )
        }
    }

    /**
     * The token is non-nullable here, and a null partner value is sent as an empty string.
     */
    fun trackPartnerEvent(eventToken: String, partnerParameterKey: String, partnerValue: String?) {
        val deviceId = persistentDevicePreferences.getDeviceId()
        val accountId = profile.accountId
        if (!deviceId.isNullOrEmpty() && !accountId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken, Adjust).log(
                Pair("accountID", AdjustParameter("callback", accountId)),
                Pair("UDID", AdjustParameter("callback", deviceId)),
                Pair(partnerParameterKey, AdjustParameter("partner", partnerValue.orEmpty()))
            )
        } else if (deviceId.isNullOrEmpty() && !accountId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken, Adjust).log(
                Pair("accountID", AdjustParameter("callback", accountId)),
                Pair(partnerParameterKey, AdjustParameter("partner", partnerValue.orEmpty()))
            )
        } else if (accountId.isNullOrEmpty() && !deviceId.isNullOrEmpty()) {
            analyticsWrapper.eventBuilder(eventToken, Adjust).log(
                Pair("UDID", AdjustParameter("callback", deviceId)),
                Pair(partnerParameterKey, AdjustParameter("partner", partnerValue.orEmpty()))
            )
        }
    }

    fun trackCallEvent() {
        // With neither flag set, no call event is sent.
        if (persistentLoggingPreferences.isLoginEvent()) {
            trackWithCallbacks(context.getString(StringIds.login_call_token))
        } else if (persistentLoggingPreferences.isSignupEvent()) {
            trackWithCallbacks(context.getString(StringIds.signup_call_token))
        }
    }

    /**
     * Track message event with revenue
     */
    fun trackMessageEvent() {
        // Fixed revenue for each message event. For example, with the login flag set,
        // login_msg_token is sent with value 0.004 USD together with whichever ids exist.
        val cost = 0.004
        if (persistentLoggingPreferences.isLoginEvent()) {
            trackRevenue(context.getString(StringIds.login_msg_token), cost)
        } else if (persistentLoggingPreferences.isSignupEvent()) {
            trackRevenue(context.getString(StringIds.signup_msg_token), cost)
        }
    }

    /**
     * Track in app purchase events
     */
    fun trackIapEvents() {
        // These two events fire on every call regardless of the flags, so one purchase produces
        // two or three events, and each one is still subject to the id check.
        trackWithCallbacks(context.getString(StringIds.iap1_token))
        trackWithCallbacks(context.getString(StringIds.subscribe_token))
        if (persistentLoggingPreferences.isLoginEvent()) {
            trackWithCallbacks(context.getString(StringIds.login_iap1_token))
        } else if (persistentLoggingPreferences.isSignupEvent()) {
            trackWithCallbacks(context.getString(StringIds.signup_iap1_token))
        }
    }

    companion object
}
