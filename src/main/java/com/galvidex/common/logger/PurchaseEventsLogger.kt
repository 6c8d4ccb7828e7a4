package com.galvidex.common.logger

import android.content.Context
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import toothpick.Toothpick

/**
 * Reports subscription purchases to Adjust; each product fills in the Adjust event of each of its
 * subscription SKUs.
 */
abstract class PurchaseEventsLogger {

    /** Subscription SKU to the Adjust event token reported for it. */
    protected val adjustEventsHashMap: HashMap<String, String> = HashMap()

    private var applicationContext: Context? = null

    abstract fun initializeAdjustEventsMap(context: Context)

    /**
     * Fills the SKU to event map; a map that is filled already is kept.
     */
    fun initialize(context: Context) {
        applicationContext = context.applicationContext
        if (adjustEventsHashMap.isEmpty()) {
            initializeAdjustEventsMap(context)
        }
    }

    /**
     * Reports the Adjust event of the subscription SKU; a SKU without an event, or a call before
     * [initialize], reports nothing.
     */
    fun logSubscriptionEvents(productSku: String) {
        val eventToken = adjustEventsHashMap[productSku] ?: return
        val context = applicationContext ?: return
        Toothpick.openScope(context).getInstance(PingerAdjustLogger::class.java).trackWithCallbacks(eventToken)
    }
}
