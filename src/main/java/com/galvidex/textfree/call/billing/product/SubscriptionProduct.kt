package com.galvidex.textfree.call.billing.product

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue

/**
 * Represents a subscription product.
 *
 * @property activeSkuRes String resource that contains the active [BillingProduct.sku].
 * @property activeSkuPriceRes Resource that contains the active [BillingProduct.sku] price.
 * @property deprecatedSkuArrayRes String array resource that contains the deprecated [BillingProduct.sku]s.
 * @property replacementPriority Replacement priority of the product.
 * @property discountedFrom the product this one is a discounted version of, if any.
 * @property subscriptionPeriodMonths indicates the period of the product.
 * @property displayName String resource of the product's display name.
 */
sealed class SubscriptionProduct protected constructor(
    val activeSkuRes: Int,
    val activeSkuPriceRes: Int,
    val deprecatedSkuArrayRes: Int,
    open val replacementPriority: Int,
    val discountedFrom: SubscriptionProduct? = null,
    val subscriptionPeriodMonths: Int = 0,
    val displayName: Int? = null,
) : BillingProduct {

    /**
     * Application resources are fetched on first use and then kept for the life of this product.
     * They are used whenever no Context is given.
     */
    private val resources by lazy(ResourcesSupplier)

    /**
     * Provides the default price in US dollars of the active product.
     */
    @JvmOverloads
    fun getDefaultPriceUSD(context: Context? = null): Float = if (Build.VERSION.SDK_INT >= 29) {
        val resources: Resources = context?.resources ?: resources
        // Resources.getFloat needs API 29; older devices take the TypedValue path below.
        resources.getFloat(activeSkuPriceRes)
    } else {
        val value = TypedValue()
        val resources: Resources = context?.resources ?: resources
        // resolveRefs = true follows a resource that refers to another one down to its final value
        // before the float is read.
        resources.getValue(activeSkuPriceRes, value, true)
        value.float
    }

    /** Get all deprecated [BillingProduct.sku]s. */
    val deprecatedSkus: Array<String> get() = resources.getStringArray(deprecatedSkuArrayRes)

    /** Get all deprecated [BillingProduct.sku]s. */
    fun getDeprecatedSkus(context: Context): Array<String> =
        context.resources.getStringArray(deprecatedSkuArrayRes)

    /** Get the active [BillingProduct.sku]. */
    override val sku: String get() = resources.getString(activeSkuRes)

    /** Get the active [BillingProduct.sku]. */
    override fun getSku(context: Context): String = context.resources.getString(activeSkuRes)

    /**
     * Two products are equal when they share the same active SKU resource id; no other field is
     * compared.
     */
    override fun equals(other: Any?): Boolean = other is SubscriptionProduct && activeSkuRes == other.activeSkuRes

    override fun hashCode(): Int {
        var result = activeSkuRes
        result = 31 * result + activeSkuPriceRes
        result = 31 * result + deprecatedSkuArrayRes
        result = 31 * result + replacementPriority
        // discountedFrom and subscriptionPeriodMonths are left out
        return result
    }

    override val isSubscription: Boolean get() = true

    /**
     * In findBySku a null sku matches neither an active SKU nor a deprecated entry, so it returns
     * null.
     */
    companion object {
        /**
         * Checks if [sku] is active or deprecated by any of [BillingProduct]s from [values]
         * @return nullable [SubscriptionProduct]
         */
        fun findBySku(sku: String?, values: List<SubscriptionProduct>): SubscriptionProduct? =
            values.find { it.sku == sku } ?: values.lastOrNull { sku in it.deprecatedSkus }

        /**
         * Flattens the list of [SubscriptionProduct]s to a Set
         * @return Set of all skus
         */
        fun collectSkus(values: List<SubscriptionProduct>) = values.flatMap { subscription ->
            (subscription.sku.takeIf { it.isNotEmpty() }?.let {
                // An empty active SKU is skipped and empty deprecated entries are removed. For
                // example, active "a" with deprecated ["", "b"] yields "a" and "b".
                listOf(it)
            } ?: emptyList()) + subscription.deprecatedSkus.filter { skus -> skus.isNotEmpty() }
        }.toSet()
    }
}
