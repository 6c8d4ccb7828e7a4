package com.galvidex.textfree.call.analytics.constants

/**
 * Names of analytics attributes.
 */
object AnalyticsConstants {

    object Attributes {
        const val EMAIL_NOTIFICATIONS = "email_notifications"
    }
}
