package com.galvidex.textfree.call.analytics.attributes

/**
 * Names of the user attributes the app reports to analytics.
 */
object AnalyticsAttributes {

    object Keys {
        const val LOGIN_COMPLETED = "login_completed"
        const val GREETING_INDEX = "greeting_index"
        const val HAS_ACTIVE_GREETING = "has_active_greeting"
        const val COMPETITOR_APPS_INSTALLED = "competitor_apps_installed"
    }
}
