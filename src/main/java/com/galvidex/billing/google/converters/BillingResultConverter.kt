/*
 * Translates the billing library's integer response codes into domain types. convertResult turns a
 * result into a ConnectionResult, and for any non-OK code it builds a Failure that carries the
 * code mapped by convertResponseCode. Codes with no matching branch map to UNKNOWN.
 */
package com.galvidex.billing.google.converters

import app.billing2.BillingResponseCode
import app.billing2.ConnectionResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import javax.inject.Inject

/**
 * Converts [BillingResult] instance to [ConnectionResult] used in our domain.
 */
internal class BillingResultConverter @Inject constructor() {
    /**
     * Only OK yields Idle. Every other code becomes a Failure, including codes that
     * convertResponseCode does not list.
     */
    fun convertResult(result: BillingResult): ConnectionResult = when (result.responseCode) {
        BillingClient.BillingResponseCode.OK -> ConnectionResult.Idle
        else -> ConnectionResult.Failure(convertResponseCode(result))
    }

    /**
     * Called with an OK result this returns UNKNOWN, since OK has no branch here.
     */
    fun convertResponseCode(result: BillingResult): BillingResponseCode = when (result.responseCode) {
        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> BillingResponseCode.SERVICE_TIMEOUT
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> BillingResponseCode.FEATURE_NOT_SUPPORTED
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> BillingResponseCode.SERVICE_DISCONNECTED
        BillingClient.BillingResponseCode.USER_CANCELED -> BillingResponseCode.USER_CANCELED
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> BillingResponseCode.SERVICE_UNAVAILABLE
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> BillingResponseCode.BILLING_UNAVAILABLE
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> BillingResponseCode.ITEM_UNAVAILABLE
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> BillingResponseCode.DEVELOPER_ERROR
        // This is the one renamed code: the library's generic ERROR becomes FATAL_ERROR, while
        // every other listed code keeps its name.
        BillingClient.BillingResponseCode.ERROR -> BillingResponseCode.FATAL_ERROR
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> BillingResponseCode.ITEM_ALREADY_OWNED
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> BillingResponseCode.ITEM_NOT_OWNED
        else -> BillingResponseCode.UNKNOWN
    }
}
