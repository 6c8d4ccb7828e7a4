/*
 * Pulls attribute pairs and event names out of a deeplink with BrazeDeeplinkParser and logs each
 * one to Braze through AnalyticsWrapper.
 */
package com.galvidex.textfree.call.util.deeplink

import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import javax.inject.Inject

class BrazeDeeplinkLogger @Inject constructor(private val analyticsWrapper: AnalyticsWrapper, private val brazeDeeplinkParser: BrazeDeeplinkParser) {

    fun logAttributes(deeplink: String) {
        // Pairs with an empty name or an empty value are skipped, so a bare separator logs
        // nothing.
        brazeDeeplinkParser.parseAttributes(deeplink)
            .filter { it.first.isNotEmpty() && it.second.isNotEmpty() }
            .forEach { analyticsWrapper.attributeBuilder(Braze).log(it)}
    }

    fun logEvents(deeplink: String) {
        brazeDeeplinkParser.parseEvents(deeplink)
            .filter { it.isNotEmpty() }
            .forEach { analyticsWrapper.eventBuilder(it, Braze).log() }
    }
}
