/*
 * Identifies this app's analytics provider by the fixed unique id "DW".
 */
package com.galvidex.textfree.call.analytics

import com.galvidex.analytics.base.provider.ProviderId

object AnalyticsProviderId : ProviderId {
    override val uniqueId: String
        get() = "DW"
}
