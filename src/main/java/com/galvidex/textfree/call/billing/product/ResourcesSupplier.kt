/*
 * Supplies the application's Resources as a function, which SubscriptionProduct uses lazily.
 */
package com.galvidex.textfree.call.billing.product

import android.content.res.Resources
import com.galvidex.textfree.call.app.TFApplication

internal object ResourcesSupplier : () -> Resources {
    override fun invoke(): Resources = TFApplication.getTFApplication().resources
}
