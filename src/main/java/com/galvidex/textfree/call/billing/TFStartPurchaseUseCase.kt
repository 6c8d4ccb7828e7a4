/*
 * Handles a purchase request from the purchase dialog by launching the billing flow. The exception
 * is Subscription499 when the current store inventory already contains its active sku: a toast
 * then says it is already owned and the screen is closed through back navigation.
 */
package com.galvidex.textfree.call.billing

import androidx.fragment.app.FragmentActivity
import com.galvidex.base.util.Toaster
import com.galvidex.billing.store.PingerStore
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback
import javax.inject.Inject
import app.resources.StringIds

class TFStartPurchaseUseCase @Inject constructor(
    private val pingerStore: PingerStore,
    private val toaster: Toaster,
    private val pingerBillingClient: PingerBillingClient
) : PurchaseDialogCallback {

    override fun onPurchaseRequested(activity: FragmentActivity, product: BillingProduct2?) {
        if (product == FlavoredSubscriptionProduct.Subscription499) {
            val productToBuy = activity.getString(StringIds.reserve_number_monthly_v2_active_sku)
            // With no inventory, the ownership check is false, so the purchase is launched.
            val productCollection = pingerStore.currentInventory?.getProductCollection()
            if (productCollection?.contains(productToBuy) == true) {
                toaster.showToastResource(StringIds.error_text_free_plus_already_owned)
                activity.onBackPressed()
            } else {
                pingerBillingClient.launchPurchase(activity, product)
            }
        } else {
            pingerBillingClient.launchPurchase(activity, product)
        }
    }
}
