/*
 * Refreshes the store inventory for every product id from the provider, then syncs subscriptions,
 * stores and syncs in-app purchases, and consumes pending ones. Success sends message 4019 and
 * unregisters the account listener; a QueryInventoryFailedException instead logs, sends 4026 and
 * registers that listener, so it stays active only from a failed query until the next successful
 * one. Other exceptions propagate to the caller.
 */
package com.galvidex.textfree.call.billing.v3

import android.accounts.AccountManager
import app.billing2.PurchaseDetails
import app.billing2.PurchaseResult
import app.purchases.PurchaseStore
import com.galvidex.billing.store.PingerStore
import com.galvidex.billing.store.QueryInventoryFailedException
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.billing.BillingLogger
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.v3.providers.ProductIdProvider
import java.util.logging.Level
import javax.inject.Inject

class QueryInventoryTask @Inject constructor(
    private val pingerStore: PingerStore,
    private val requestService: RequestService,
    private val billingLogger: BillingLogger,
    private val syncSubscriptions: SyncSubscriptions,
    private val purchasesRepository: PurchaseStore,
    private val productIdProvider: ProductIdProvider,

    private val syncInAppPurchases: SyncInAppPurchases,
    private val consumeInAppPurchases: ConsumeInAppPurchases,

    private val accountManager: AccountManager,
    private val accountUpdateListener: AccountUpdateListener
) {

    private suspend fun handleInApp(inApp: List<PurchaseDetails>) {
        if (inApp.isNotEmpty()) {
            purchasesRepository.updatePurchases(inApp)

            syncInAppPurchases.syncPortOutPurchases()
        }
        // Runs whether there is an inApp to update or not
        consumeInAppPurchases.invoke()
    }

    private fun recoverFromFailure(failure: PurchaseResult.Failure, reason: PingerBillingClient.RefreshReason) {
        billingLogger.logBilling(
            Level.WARNING,
            "Query inventory requested because $reason but failed because ${failure.reason}"
        )
        requestService.sendMessage(4026)

        // Removing first keeps the listener registered once even after repeated failures; the null
        // handler and false flag mean no callback until accounts actually change, delivered on the
        // main thread.
        accountManager.removeOnAccountsUpdatedListener(accountUpdateListener)
        accountManager.addOnAccountsUpdatedListener(accountUpdateListener, null, false)
    }

    private suspend fun handleSubscriptions(subscriptions: List<PurchaseDetails>) {
        if (subscriptions.isNotEmpty()) {
            syncSubscriptions.syncPlayStoreSubscriptions(subscriptions)
        }
    }

    suspend operator fun invoke(reason: PingerBillingClient.RefreshReason) {
        try {
            billingLogger.logBilling(Level.INFO, "Query Inventory started because $reason")

            val inventory = pingerStore.refreshInventory(
                productIdProvider.getAllProductIds()
            )

            billingLogger.logBilling(Level.INFO, "Query Inventory finished for $reason")

            // Subscriptions are synced before in-app purchases are stored; the subscription
            // handler gets only the available products while the in-app handler gets all products.
            handleSubscriptions(
                inventory.getProductCollection().getAvailableProducts()
            )

            handleInApp(
                inventory.getProductCollection().getAllProducts()
            )

            requestService.sendMessage(4019)
            // Unregistering here undoes the registration made by a previous failed query; it is
            // not reached if any step above throws.
            accountManager.removeOnAccountsUpdatedListener(accountUpdateListener)
        } catch (e: QueryInventoryFailedException) {
            recoverFromFailure(e.orderFailure, reason)
        }
    }
}
