package com.galvidex.analytics.adjust.provider

import com.galvidex.analytics.base.provider.ProviderId

/**
 * Provider id of the Adjust destination; its event names are Adjust event tokens.
 */
object Adjust : ProviderId {
    override val uniqueId: String
        get() = "Adjust"
}
