package com.galvidex.analytics.firebase.provider

import com.galvidex.analytics.base.provider.ProviderId

/**
 * Provider id of the Firebase analytics destination.
 */
object Firebase : ProviderId {
    override val uniqueId: String
        get() = "Firebase"
}
