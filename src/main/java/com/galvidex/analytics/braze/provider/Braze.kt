package com.galvidex.analytics.braze.provider

import com.galvidex.analytics.base.provider.ProviderId

/**
 * Provider id of the Braze destination (events, purchases and user attributes).
 */
object Braze : ProviderId {
    override val uniqueId: String
        get() = "Braze"
}
