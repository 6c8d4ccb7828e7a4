/*
 * Converts between billing PurchaseDetails and stored PurchaseEntity rows in both directions. Only
 * the order id, raw JSON and signature are written, so reading back rebuilds every other field by
 * parsing that JSON, and the stored state column is not read back.
 */
package com.galvidex.textfree.call.purchases.data.repository.converter

import app.billing2.PurchaseDetails
import app.billing2.PurchaseState
import billing.purchase.PurchaseEntity
import javax.inject.Inject
import org.json.JSONObject

class PurchaseEntityConverter @Inject constructor() {
    private companion object {
        private const val STATE_PENDING = 4

        private const val STATE_PURCHASED = 1
    }

    /**
     * Only the value 4 maps to Pending, and every other number, unknown ones included, maps to
     * Purchased.
     */
    private fun mapPurchaseState(purchaseState: Int): PurchaseState {
        return when (purchaseState) {
            STATE_PENDING -> PurchaseState.Pending()
            else -> PurchaseState.Purchased()
        }
    }

    /**
     * The state column is always written as 1, whatever state the purchase itself is in.
     */
    fun toPurchaseEntity(purchaseDetails: PurchaseDetails): PurchaseEntity {
        return PurchaseEntity(
            orderId = purchaseDetails.orderId,
            jsonPurchaseInfo = purchaseDetails.originalJson,
            signature = purchaseDetails.signature,
            state = 1
        )
    }

    fun toPurchaseDetails(purchaseEntity: PurchaseEntity): PurchaseDetails {
        // A malformed stored JSON makes the JSONObject constructor throw JSONException, and
        // nothing here catches it.
        val json = JSONObject(purchaseEntity.jsonPurchaseInfo)

        // JSON without a purchaseState field falls back to 1, which mapPurchaseState turns into
        // Purchased.
        val purchaseStateValue = json.optInt("purchaseState", STATE_PURCHASED)
        return PurchaseDetails(
            orderId = purchaseEntity.orderId,
            originalJson = purchaseEntity.jsonPurchaseInfo,
            developerPayload = json.optString("developerPayload"),
            packageName = json.optString("packageName"),
            purchaseState = mapPurchaseState(purchaseStateValue),
            purchaseTime = json.optLong("purchaseTime"),
            purchaseToken = json.optString("token", json.optString("purchaseToken")),
            signature = purchaseEntity.signature,
            sku = json.optString("productId"),
            isAcknowledged = json.optBoolean("acknowledged"),
            isAutoRenewing = json.optBoolean("autoRenewing"),
            obfuscatedAccountId = json.optString("obfuscatedAccountId"),
        )
    }
}
