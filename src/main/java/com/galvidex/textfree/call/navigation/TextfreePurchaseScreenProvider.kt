/*
 * Picks the purchase screen for a billing product. One subscription product gets its own fragment,
 * and every other product gets the generic purchase fragment.
 */
package com.galvidex.textfree.call.navigation

import billing.component.PurchaseComponentProvider
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.fragments.PurchaseFragment
import com.galvidex.textfree.call.subscriptions.view.AppSubscriptionFragment
import javax.inject.Inject

class TextfreePurchaseScreenProvider @Inject constructor() : PurchaseComponentProvider {

    override fun componentFor(product: BillingProduct2): PurchaseFragment {
        return when (product) {
            // The match compares against a single object by equality, and AppSubscriptionFragment
            // must be a PurchaseFragment subtype to be returned here.
            FlavoredSubscriptionProduct.ReserveNumberMonthly -> AppSubscriptionFragment()
            else -> PurchaseFragment()
        }
    }
}
