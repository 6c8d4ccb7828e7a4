/*
 * Maps the domain ProductType to the billing library's product type string. The when is
 * exhaustive, so no fallback is needed.
 */
package com.galvidex.billing.google.converters

import billing2.ProductType
import com.android.billingclient.api.BillingClient
import javax.inject.Inject

internal class SkuTypeConverter @Inject constructor() {

    fun toSkuTypeString(type: ProductType): String {
        return when (type) {
            ProductType.IN_APP_PURCHASE -> BillingClient.SkuType.INAPP
            ProductType.SUBSCRIPTION -> BillingClient.SkuType.SUBS
        }
    }
}
