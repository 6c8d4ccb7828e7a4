/*
 * Builds a local logger whose name check is replaced by Firebase's naming rules, and gives each
 * logger a fresh in-memory event history.
 */
package com.galvidex.analytics.firebase.provider

import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.analytics.base.events.cache.LocalEventHistory
import com.galvidex.analytics.base.provider.AnalyticsProvider
import com.galvidex.analytics.base.provider.LocalAnalyticsLogger
import com.galvidex.analytics.base.provider.ProviderId
import com.galvidex.analytics.core.AnalyticsLogger
import com.galvidex.analytics.core.DebugLogger

/**
 * Firebase destination. Event names follow Firebase's rules: 1 to 40 characters, letters, digits
 * and underscores, starting with a letter.
 */
class FirebaseProvider : AnalyticsProvider {

    override val providerId: ProviderId
        get() = Firebase

    override fun createLocalEventHistory(): EventHistory? = LocalEventHistory()

    override fun createLogger(debugLogger: DebugLogger): AnalyticsLogger =
        object : LocalAnalyticsLogger(Firebase, debugLogger, createLocalEventHistory()) {
            // Rules are tried in order and the first failure is returned: "" is reported as empty,
            // a 41-character name as too long, and "1st_open" fails the pattern, while
            // "first_open" passes.
            override fun checkName(name: String): String = when {
                name.isEmpty() -> "Event name is empty"
                name.length > MAX_NAME_LENGTH -> "Event name is longer than $MAX_NAME_LENGTH characters"
                !NAME_PATTERN.matches(name) -> "Event name may only hold letters, digits and underscores, starting with a letter"
                else -> ""
            }
        }

    private companion object {
        const val MAX_NAME_LENGTH = 40
        /**
         * matches needs the whole name to fit the pattern, so a space or hyphen anywhere fails.
         */
        val NAME_PATTERN = Regex("[A-Za-z][A-Za-z0-9_]*")
    }
}
