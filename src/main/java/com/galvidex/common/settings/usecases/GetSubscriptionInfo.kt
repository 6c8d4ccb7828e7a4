/*
 * Finds the newest active subscription and describes it for the settings screen. load() first
 * picks, among all flavored products, the active one with the greatest start time in
 * SubscriptionsDao. It then reads that time again, together with the billing client's replaceable
 * flag, to build a status line. It returns null when no product is active.
 */
package com.galvidex.common.settings.usecases

import android.content.Context

import app.resources.StringIds

import com.galvidex.base.util.SuspendDataSource
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.SubscriptionsDao
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import com.galvidex.utilities.date.PingerDateUtils

import javax.inject.Inject

class GetSubscriptionInfo @Inject constructor(
    private val context: Context,
    private val pingerBillingClient: PingerBillingClient,
    private val pingerDateUtils: PingerDateUtils,
    private val subscriptionsDao: SubscriptionsDao,
) : SuspendDataSource<GetSubscriptionInfo.SubscriptionInformation?> {

    data class SubscriptionInformation(
        val activeProduct: SubscriptionProduct,
        val status: String?,
    )

    override suspend fun load(): SubscriptionInformation? {
        val activeProduct = findActiveProduct()
        return activeProduct?.let {
            val expirationTimestamp = subscriptionsDao.getStartTime(activeProduct)
            val isSubscriptionCancelledOrNotExisting = pingerBillingClient.isReplaceable(activeProduct)
            // A time of zero or less gives a null status instead of a date. Otherwise a
            // replaceable product reads as expires on the formatted date, and any other product as
            // renews on it.
            val status = expirationTimestamp.takeIf { it > 0L }?.let {
                formatStatus(
                    isSubscriptionCancelledOrNotExisting = isSubscriptionCancelledOrNotExisting,
                    expirationTimestamp = it,
                    pingerDateUtils = pingerDateUtils,
                )
            }

            SubscriptionInformation(
                activeProduct = activeProduct,
                status = status,
            )
        }
    }

    private fun findActiveProduct(): SubscriptionProduct? {
        val supportedProducts = FlavoredSubscriptionProduct.getAllProducts()
        val activeProducts = supportedProducts.filter { product ->
            subscriptionsDao.isActive(product)
        }
        // maxByOrNull returns null for an empty list and the first product on a tie. For example,
        // two active products both started at 1000 yield the one listed earlier by getAllProducts.
        return activeProducts.maxByOrNull { product: SubscriptionProduct ->
            subscriptionsDao.getStartTime(product)
        }
    }

    private fun formatStatus(
        isSubscriptionCancelledOrNotExisting: Boolean,
        expirationTimestamp: Long,
        pingerDateUtils: PingerDateUtils,
    ): String = context.getString(
        if (isSubscriptionCancelledOrNotExisting) StringIds.expires_on else StringIds.renews_on,
        pingerDateUtils.formatMonthDayYear(expirationTimestamp),
    )
}
