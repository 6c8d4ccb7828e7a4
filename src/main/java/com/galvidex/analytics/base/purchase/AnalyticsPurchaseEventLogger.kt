package com.galvidex.analytics.base.purchase

import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.core.AnalyticsLogger

/**
 * A logger that accepts purchase events (product, currency, quantity and price).
 */
interface AnalyticsPurchaseEventLogger : AnalyticsLogger {
    fun sendPurchaseEvent(event: ItemToLog.PurchaseEvent)
}
