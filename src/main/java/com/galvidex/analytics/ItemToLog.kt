/*
 * Models each analytics item as a sealed case: a named event, a purchase with product, currency,
 * quantity and price, or an attribute set.
 */
package com.galvidex.analytics

import android.os.Bundle
import java.math.BigDecimal

sealed class ItemToLog {
    /**
     * Declared var in every case, so the bundle can be replaced after construction.
     */
    abstract var params: Bundle?

    data class BasicEvent(
        val eventName: String,
        override var params: Bundle? = null
    ) : ItemToLog()

    data class PurchaseEvent(
        val eventName: String,
        override var params: Bundle? = null,
        val productId: String,
        val currencyCode: String,
        val quantity: Int,
        val price: BigDecimal
    ) : ItemToLog()

    data class Attributes(
        override var params: Bundle? = null,
    ) : ItemToLog()
}
