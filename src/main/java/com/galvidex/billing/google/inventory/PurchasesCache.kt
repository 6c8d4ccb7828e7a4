package com.galvidex.billing.google.inventory

import app.billing2.PurchaseDetails
import purchases.ProductCollection
import javax.inject.Inject

/**
 * One of the interfaces included in the [GoogleInventory]. It has a memory cache of the current data about the purchases,
 * keeping in-app purchases and subscriptions apart.
 */
class PurchasesCache @Inject constructor() : ProductCollection {

    private val inAppPurchases = mutableMapOf<String, PurchaseDetails>()
    private val subscriptions = mutableMapOf<String, PurchaseDetails>()

    /**
     * This lists only in-app purchases, and allProducts lists only subscriptions.
     */
    override fun getAvailableProducts(): List<PurchaseDetails> = inAppPurchases.values.toList()

    override fun getAllProducts(): List<PurchaseDetails> = subscriptions.values.toList()

    /**
     * A repeated sku overwrites the earlier entry; neither map is ever cleared.
     */
    fun addInAppPurchases(inAppPurchases: List<PurchaseDetails>) {
        inAppPurchases.forEach {
            this.inAppPurchases[it.sku] = it
        }
    }

    fun addSubscriptions(subscriptions: List<PurchaseDetails>) {
        subscriptions.forEach {
            this.subscriptions[it.sku] = it
        }
    }

    /**
     * An sku present in both maps resolves to the subscription.
     */
    override fun get(sku: String): PurchaseDetails? {
        return subscriptions[sku] ?: inAppPurchases[sku]
    }

    override fun contains(sku: String): Boolean {
        // Non-short-circuit or evaluates both lookups; the result matches ||.
        return subscriptions.containsKey(sku) or inAppPurchases.containsKey(sku)
    }
}
