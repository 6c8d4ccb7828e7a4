/*
 * Single-method callback receiving the host activity and a nullable product when a purchase is
 * requested.
 */
package com.galvidex.textfree.call.billing.v3

import androidx.fragment.app.FragmentActivity
import com.galvidex.textfree.call.billing.product.BillingProduct2

fun interface PurchaseDialogCallback {
    fun onPurchaseRequested(activity: FragmentActivity, product: BillingProduct2?)
}
