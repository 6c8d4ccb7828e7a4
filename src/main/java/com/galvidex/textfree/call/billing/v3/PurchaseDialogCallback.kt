package com.galvidex.textfree.call.billing.v3

import androidx.fragment.app.FragmentManager as h_2
import com.galvidex.textfree.call.billing.product.PurchasableProduct

/**
 * A single abstract method, so a lambda can stand in for the callback.
 */
fun interface PurchaseDialogCallback {
    fun onPurchaseRequested(fragmentManager: h_2, product: PurchasableProduct)
}
