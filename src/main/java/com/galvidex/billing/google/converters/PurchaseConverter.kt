/*
 * Maps billing library Purchase objects to domain PurchaseDetails field by field. The purchase
 * state is converted by the state converter reached through the Converters holder, which
 * toothpick's Lazy resolves on the first get call. A null input list gives an empty list.
 */
package com.galvidex.billing.google.converters

import app.billing2.PurchaseDetails
import com.android.billingclient.api.Purchase
import javax.inject.Inject
import toothpick.Lazy

/**
 * Converts [Purchase] instance to [PurchaseDetails] used in our domain.
 */
internal class PurchaseConverter @Inject constructor(
    private val converters: Lazy<Converters>
) {

    /**
     * Converts collection of [purchases] to collection of [PurchaseDetails].
     */
    internal fun convertPurchases(purchases: List<Purchase>?): List<PurchaseDetails> {
        return purchases?.map { purchase: Purchase ->
            PurchaseDetails(
                obfuscatedAccountId = purchase.accountIdentifiers?.obfuscatedAccountId,
                orderId = purchase.orderId,
                originalJson = purchase.originalJson,
                developerPayload = purchase.developerPayload,
                packageName = purchase.packageName,
                purchaseState = converters.get().purchaseStateConverter.convertPurchaseState(
                    purchase.purchaseState
                ),
                purchaseTime = purchase.purchaseTime,
                purchaseToken = purchase.purchaseToken,
                signature = purchase.signature,
                sku = purchase.skus.firstOrNull() ?: "",
                isAcknowledged = purchase.isAcknowledged,
                isAutoRenewing = purchase.isAutoRenewing
            )
        } ?: emptyList()
    }

}
