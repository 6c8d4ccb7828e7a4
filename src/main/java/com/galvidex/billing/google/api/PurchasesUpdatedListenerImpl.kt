package com.galvidex.billing.google.api

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import javax.inject.Inject
import toothpick.Lazy

/**
 * The billing client's purchase listener. It hands every update to [GoogleBillingApi], which is
 * reached lazily because that API needs the billing client, which needs this listener.
 */
internal class PurchasesUpdatedListenerImpl @Inject constructor(
    private val googleBillingApi: Lazy<GoogleBillingApi>
) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        googleBillingApi.get().onPurchasesUpdated(billingResult, purchases)
    }
}
