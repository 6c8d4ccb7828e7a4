/*
 * Consumes every in-app purchase the purchase store holds in state 4, processing each through the
 * store client in turn. An Idle result moves the purchase to state 8 and logs success; a Failure
 * is only logged with its reason.
 */
package com.galvidex.textfree.call.billing.v3

import app.billing2.ConnectionResult
import app.purchases.PurchaseStore
import com.galvidex.billing.store.PingerStore
import com.galvidex.textfree.call.billing.BillingLogger
import java.util.logging.Level
import javax.inject.Inject

class ConsumeInAppPurchases @Inject constructor(
    private val pingerStore: PingerStore,
    private val purchasesRepository: PurchaseStore,
    private val billingLogger: BillingLogger
) {

    suspend operator fun invoke() {
        val pendingConsumeInApp = purchasesRepository.getPurchasesByState(
            4.toByte()
        )
        pendingConsumeInApp.forEach {
            val consumeResult = pingerStore.processPurchase(it)
            // Any result other than Idle leaves the stored state at 4, so that purchase is read
            // and processed again on the next call.
            if (consumeResult is ConnectionResult.Idle) {
                purchasesRepository.updatePurchaseState(it.orderId, 8.toByte())
                billingLogger.logBilling(Level.INFO, "Successfully consumed: ${it.sku}")
            } else if (consumeResult is ConnectionResult.Failure) {
                billingLogger.logBilling(
                    Level.INFO, "Consume for ${it.sku} failed with reason: ${consumeResult.reason.description}"
                )
            }
        }
    }

}
