/*
 * Handles a successful purchase result: logs it, sends message 4037, records analytics for the
 * result, each purchase's payment state and each known purchased product, then refreshes the
 * inventory with reason PURCHASE_SUCCESSFUL.
 */
package com.galvidex.textfree.call.billing.v3

import app.billing2.PurchaseResult
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.billing.BillingAnalytics
import com.galvidex.textfree.call.billing.BillingLogger
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.ProductDao
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.PingerProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import java.util.logging.Level
import javax.inject.Inject

class ProcessSuccessfulOrder @Inject constructor(
    private val billingLogger: BillingLogger,
    private val billingAnalytics: BillingAnalytics,
    private val requestService: RequestService,
    private val productDao: ProductDao,
    private val queryInventoryTask: QueryInventoryTask
) {
    private fun logPurchase(product: BillingProduct2) {
        // isSubscription must match the runtime type, or the cast to SubscriptionProduct or
        // PingerProduct throws.
        if (product.isSubscription) {
            billingAnalytics.logSubscription(product as SubscriptionProduct)
        } else {
            billingAnalytics.logInAppPurchase(product as PingerProduct)
        }
    }

    suspend fun handleSuccessfulOrder(orderResult: PurchaseResult.Success) {
        billingLogger.logBilling(Level.INFO, "Successful orderResult from purchase activity.")
        requestService.sendMessage(4037)
        billingAnalytics.logBillingResultOk()

        // Each purchase logs its payment status even when its sku has no stored product; such skus
        // are dropped by mapNotNull and get no purchase analytics.
        orderResult.purchaseDetails.asSequence()
            .onEach {
                billingAnalytics.logPaymentStatus(it.purchaseState)
            }
            .mapNotNull {
                productDao.getProductBySku(it.sku)
            }
            .forEach {
                logPurchase(it)
            }

        // Suspends until the refresh finishes, so callers resume only after inventory sync and
        // consumption.
        queryInventoryTask(PingerBillingClient.RefreshReason.PURCHASE_SUCCESSFUL)
    }
}
