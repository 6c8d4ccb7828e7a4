/*
 * Contract for obtaining the PingerScopedFragment component that corresponds to a given
 * BillingProduct2.
 */
package billing.component

import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.textfree.call.billing.product.BillingProduct2

interface PurchaseComponentProvider {
    fun componentFor(product: BillingProduct2): PingerScopedFragment
}
