package com.galvidex.textfree.call.billing

import com.galvidex.pingerrestrequest.subscriptions.model.SubscriptionItem
import com.galvidex.textfree.call.billing.product.SubscriptionProduct

/**
 * Taking the product rather than a sku lets implementations also consult its deprecated skus, as
 * the shared-preferences implementation does.
 */
interface SubscriptionsDao {

    /**
     * Returns if the subscription product is currently active or not
     */
    fun isActive(product: SubscriptionProduct): Boolean

    /**
     * Returns the expiry time of the subscription product, zero if is empty
     */
    fun getExpiryTime(product: SubscriptionProduct): Long

    /**
     * Returns the start time of the subscription product, zero if is empty
     */
    fun getStartTime(product: SubscriptionProduct): Long

    /**
     * Returns if the subscription product is a free trial or not
     */
    fun isFreeTrial(product: SubscriptionProduct): Boolean

    /**
     * Updates locally the state of the subscriptions received from the backend
     */
    fun updateSubscriptions(activeSubscriptionItems: List<SubscriptionItem>)
}
