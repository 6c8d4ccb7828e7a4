package com.galvidex.analytics.attributes.logger

import com.galvidex.analytics.ItemToLog

interface AnalyticsAttributesLogger {
    /**
     * Attributes arrive wrapped as ItemToLog.Attributes, not as a bare Bundle.
     */
    fun setAttributes(attributes: ItemToLog.Attributes)
    fun clearCachedAttributes()

    /**
     * The locally cached value of one attribute, or null when none is stored.
     */
    fun getAttribute(key: String): Any?
}
