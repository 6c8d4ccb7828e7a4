/*
 * Builds the JSON request bodies that report an in-app purchase or a subscription. Both public
 * builders call buildPurchaseObject, which copies the same eight purchase fields into a flat
 * object, and each nests that object under the "inAppPurchase" key. The purchase body adds
 * purchaseAmount beside the nested object, while the subscription body adds autoRenewing inside
 * it. So the two payloads differ in where their extra field sits.
 */
package com.galvidex.pingerrestrequest.util.purchase

import javax.inject.Inject

import app.billing.PostPurchaseParam
import app.purchase.subscription.PostSubscriptionParam

import org.json.JSONObject

class PurchaseJsonInputProvider @Inject constructor() {

    /**
     * These keys are the wire names; the isAcknowledged argument is sent under "acknowledged".
     */
    private fun buildPurchaseObject(
            packageName: String,
            productId: String,
            purchaseToken: String,
            orderId: String,
            purchaseTime: Long,
            purchaseState: Int,
            isAcknowledged: Boolean,
            obfuscatedAccountId: String
    ): JSONObject = JSONObject().apply {
        put("packageName", packageName)
        put("productId", productId)
        put("purchaseToken", purchaseToken)
        put("orderId", orderId)
        put("purchaseTime",purchaseTime)
        put("purchaseState", purchaseState)
        put("acknowledged", isAcknowledged)
        put("obfuscatedAccountId", obfuscatedAccountId)
    }

    fun buildInAppPurchaseJson(postPurchaseParam: PostPurchaseParam): JSONObject = JSONObject().apply {
        put("inAppPurchase", buildPurchaseObject(
                postPurchaseParam.packageName,
                postPurchaseParam.productId,
                postPurchaseParam.purchaseToken,
                postPurchaseParam.orderId,
                postPurchaseParam.purchaseTime,
                postPurchaseParam.purchaseState,
                postPurchaseParam.acknowledged,
                postPurchaseParam.obfuscatedAccountId
        ))
        // This key sits at the top level, next to inAppPurchase, not inside it.
        put("purchaseAmount", postPurchaseParam.purchaseAmount)
    }

    fun buildSubscriptionJson(postSubscriptionParam: PostSubscriptionParam): JSONObject {
        val inAppPurchaseJSONObject = buildPurchaseObject(
                postSubscriptionParam.packageName,
                postSubscriptionParam.productId,
                postSubscriptionParam.purchaseToken,
                postSubscriptionParam.orderId,
                postSubscriptionParam.purchaseTime,
                postSubscriptionParam.purchaseState,
                postSubscriptionParam.acknowledged,
                postSubscriptionParam.obfuscatedAccountId
        ).apply {
            // This key goes inside the nested purchase object, unlike purchaseAmount in the in-app
            // body.
            put("autoRenewing", postSubscriptionParam.autoRenewing)
        }

        return JSONObject().apply {
            put("inAppPurchase", inAppPurchaseJSONObject)
        }
    }
}
