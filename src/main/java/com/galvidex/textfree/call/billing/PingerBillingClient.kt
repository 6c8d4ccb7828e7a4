/*
 * Declares the billing client contract: connection control, refresh and sync requests, queries
 * about ownership, pending purchases and subscriptions, and launching a purchase from an Activity,
 * with dispose to end its use. Refresh requests carry a RefreshReason and sync requests carry a
 * BillingEvent, both of them nested enums.
 */
package com.galvidex.textfree.call.billing

import android.app.Activity
import app.billing2.BillingResponseCode
import app.billing2.ProductDetails
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.SubscriptionProduct

interface PingerBillingClient {

    var purchases: BillingResponseCode?
    fun reconnect()
    fun getProductDetails(sku: String): ProductDetails?
    fun requestRefresh(reason: RefreshReason)
    fun requestSync(event: BillingEvent)
    fun clearPending()
    fun onAppEntered()
    fun isSubscribed(subscriptionProduct: SubscriptionProduct): Boolean
    fun isReplaceable(product: SubscriptionProduct): Boolean
    fun ownsAnyProduct(vararg productToCheck: BillingProduct2): Boolean
    fun hasActiveSubscription(product: SubscriptionProduct): Boolean
    fun isPurchasePending(product: BillingProduct): Boolean
    fun launchPurchase(activity: Activity, product: BillingProduct2?)
    fun dispose()

    /**
     * Passed to requestRefresh to say what triggered the refresh.
     */
    enum class RefreshReason {
        DATABASE_MIGRATION,
        APPLICATION_ENTERED,
        SETUP_FINISHED,
        SETTINGS_OPENED,
        POST_PHONE_NUMBER_COMPLETE,
        ACCOUNTS_UPDATED,
        PURCHASE_SUCCESSFUL,
        PRE_PAYWALL_CHECK;
    }

    /**
     * Passed to requestSync to say which event triggered the sync.
     */
    enum class BillingEvent {
        RECOVERY,
        REGISTERED,
        CONNECTIVITY_CHANGED,
        APPLICATION_ENTERED,
        LOGIN,
        ACCOUNTS_UPDATED,
        QUERY_INVENTORY,
    }
}
