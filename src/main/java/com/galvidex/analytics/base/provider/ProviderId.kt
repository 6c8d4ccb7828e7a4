package com.galvidex.analytics.base.provider

/**
 * Names one analytics destination. Events are routed with into(providerId), and the unique id keys
 * the once/once-a-day records.
 */
interface ProviderId {
    val uniqueId: String
}
