package com.galvidex.analytics.attributes.logger

import com.galvidex.analytics.ItemToLog

interface AnalyticsAttributesLogger {
    /**
     * Attributes arrive wrapped as ItemToLog.Attributes, not as a bare Bundle.
     */
    fun setAttributes(attributes: ItemToLog.Attributes)
    fun clearCachedAttributes()
}
