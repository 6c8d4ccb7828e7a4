/*
 * Implements PingerBillingClient by handing work to the injected store and use-case classes,
 * running it all on one IO coroutine scope whose handler logs and records uncaught exceptions. At
 * construction it starts collecting the store's purchase updates. Each result sets or clears the
 * purchases field, then the failed-order or successful-order handler runs, and then ads are
 * paused. Purchases are launched through the store with a Base64-encoded account id and replace
 * params looked up by SKU. The inventory refreshes behind requestRefresh, requestSync and
 * onAppEntered share one mutex, so a refresh asked for while another runs is dropped with a log
 * line instead of queued.
 */
package com.galvidex.textfree.call.billing.v3

import android.app.Activity
import app.ads2.AdsController
import app.billing2.BillingResponseCode
import app.billing2.ProductDetails
import app.billing2.PurchaseResult
import app.billing2.PurchaseState
import billing.product.toProduct
import billing2.BuyParams
import billing2.ProductId
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.toBase64
import com.galvidex.billing.store.PingerStore
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.billing.BillingLogger
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.PingerBillingClient.RefreshReason
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import com.galvidex.textfree.call.billing.v3.providers.ReplaceParamsProvider
import com.galvidex.textfree.call.subscriptions.domain.usecases.FetchSubscriptions
import com.galvidex.textfree.call.subscriptions.domain.usecases.SubscriptionStateUseCases
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

@Singleton
class PingerBillingClientV3 @Inject internal constructor(
    private val billingLogger: BillingLogger,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val pingerStore: PingerStore,
    private val flavorProfile: FlavorProfile,
    private val subscriptionStateUseCases: SubscriptionStateUseCases,
    private val fetchSubscriptions: FetchSubscriptions,
    private val doesStoreThinkWeHaveThePurchase: DoesStoreThinkWeHaveThePurchase,
    private val processFailedOrder: ProcessFailedOrder,
    private val processSuccessfulOrder: ProcessSuccessfulOrder,
    private val syncInAppPurchases: SyncInAppPurchases,
    private val replaceParamsProvider: ReplaceParamsProvider,
    private val queryInventoryTask: QueryInventoryTask,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : PingerBillingClient {

    /**
     * Guards queryInventoryAsync; only tryLock is called on it, so no caller ever suspends waiting
     * for it.
     */
    private val mutex = Mutex()
    /**
     * Receives exceptions from coroutines launched on scope, logging them at SEVERE and passing
     * them to Crashlytics.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        billingLogger.logBilling(Level.SEVERE, "Billing error: $exception")
        crashlyticsLogger.recordException(exception)
    }
    /**
     * Shared by every launch in this class, so all billing work runs on the IO dispatcher.
     */
    private val scope =
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher + exceptionHandler)

    /**
     * Holds the reason of the latest failed purchase result; a success or clearPending sets it
     * back to null.
     */
    override var purchases: BillingResponseCode? = null

    init {
        // This collection lasts as long as the scope. Each result gets its own launch in
        // handlePurchaseResult, so slow order processing does not hold up collection.
        scope.launch {
            pingerStore.purchaseUpdates.collect(::handlePurchaseResult)
        }
    }

    private fun handlePurchaseResult(orderResult: PurchaseResult) {
        scope.launch {
            when (orderResult) {
                is PurchaseResult.Failure -> {
                    // Set before the failure handler runs, so the reason is readable while that
                    // handler is still working.
                    purchases = orderResult.reason
                    processFailedOrder.handleFailedOrder(orderResult)
                }
                is PurchaseResult.Success -> {
                    purchases = null
                    processSuccessfulOrder.handleSuccessfulOrder(orderResult)
                }
            }

            // Runs after both branches, once the order handler has returned.
            AdsController.pauseAds()
        }
    }

    private fun launchPurchase(activity: Activity, productId: ProductId)  {
        scope.launch {
            val buyParams = BuyParams(
                productId = productId,
                obfuscatedAccountId = flavorProfile.accountId?.toBase64()
            )
            val replaceParams = replaceParamsProvider.getReplaceParams(buyParams.productId.sku)
            pingerStore.launchPurchaseFlow(activity, buyParams, replaceParams)

            // Runs once launchPurchaseFlow returns; when the purchase result later arrives,
            // handlePurchaseResult pauses ads.
            AdsController.resumeAds()
        }
    }

    private suspend fun queryInventoryAsync(reason: PingerBillingClient.RefreshReason) {
        // Only one inventory query may run at a time; concurrent requests are dropped.
        if (mutex.tryLock().not()) {
            billingLogger.logBilling(
                Level.INFO,
                "Query Inventory requested, but denied since there is one in progress. Source: $reason"
            )
            return
        }

        // The finally block releases the lock even if the task throws; without it every later
        // refresh would be dropped.
        try {
            queryInventoryTask.invoke(reason)
        } finally {
            mutex.unlock()
        }
    }

    override fun isSubscribed(subscriptionProduct: SubscriptionProduct) =
        subscriptionStateUseCases.isSubscriptionActiveIncludingDeprecated.isActive(subscriptionProduct)

    override fun ownsAnyProduct(vararg productToCheck: BillingProduct2): Boolean =
        doesStoreThinkWeHaveThePurchase.hasPurchase(*productToCheck)

    override fun launchPurchase(activity: Activity, product: BillingProduct2?) {
        // A null product starts no purchase and does nothing.
        product?.let {
            launchPurchase(activity, product.toProduct())
        }
    }

    override fun hasActiveSubscription(product: SubscriptionProduct) =
        subscriptionStateUseCases.isSubscriptionActiveIncludingDeprecated.isActive(product)

    /**
     * True when the store's current inventory holds a purchase of the product that still waits
     * for payment.
     */
    override fun isPurchasePending(product: BillingProduct) =
        pingerStore.currentInventory?.getProductCollection()?.get(product.sku)?.purchaseState is PurchaseState.Pending

    override fun dispose() { }

    override fun requestRefresh(reason: PingerBillingClient.RefreshReason) {
        scope.launch {
            queryInventoryAsync(reason)
        }
    }

    override fun reconnect() {
        // Only calls fetchSubscriptions; it neither takes the mutex nor queries inventory.
        fetchSubscriptions()
    }

    /**
     * Drops the failure result that is waiting to be shown.
     */
    override fun clearPending() {
        purchases = null
    }

    /**
     * A subscription counts as replaceable exactly when the use case reports it canceled.
     */
    override fun isReplaceable(product: SubscriptionProduct) =
        subscriptionStateUseCases.isSubscriptionCanceled.isCanceled(product)

    override fun requestSync(reason: PingerBillingClient.BillingEvent) {
        billingLogger.logBilling(
            Level.INFO,
            "Setup from $reason will be done inside the query method. This is called for backwards compatibility reasons"
        )
        // Whatever event is passed, the query runs with the SETUP_FINISHED reason, so its own log
        // line names that reason.
        scope.launch { queryInventoryAsync(RefreshReason.SETUP_FINISHED) }
    }

    override fun getProductDetails(sku: String): ProductDetails? {
        val inventory = pingerStore.currentInventory

        // Null when no inventory is loaded yet or when the SKU has no details in it.
        return inventory?.getProductDetails()?.get(sku)
    }

    override fun onAppEntered() {
        scope.launch {
            queryInventoryAsync(PingerBillingClient.RefreshReason.APPLICATION_ENTERED)
            // Runs after queryInventoryAsync returns, including when the query was skipped because
            // another one held the mutex.
            syncInAppPurchases.syncPortOutPurchases()
        }
    }
}
