/*
 * Declares the flavor's subscription products as singleton objects. Each binds resource ids for
 * its active SKU, its US-dollar default price and its deprecated SKU array, plus a replacement
 * priority. None sets discountedFrom or subscriptionPeriodMonths, so those stay null and 0. The
 * companion gathers all fourteen into one ordered list and passes it to SubscriptionProduct's
 * collectSkus and findBySku. Those helpers read the SKU strings from resources only when called,
 * so the application must be available by then.
 */
package com.galvidex.textfree.call.billing.product

import app.resources.ArrayRes
import app.resources.DimenRes
import app.resources.StringIds

/**
 * Subscription products of this flavor.
 */
sealed class FlavoredSubscriptionProduct(
    activeSkuRes: Int,
    activeSkuPriceRes: Int,
    deprecatedSkuArrayRes: Int,
    replacementPriority: Int
) : SubscriptionProduct(activeSkuRes, activeSkuPriceRes, deprecatedSkuArrayRes, replacementPriority) {
    
    /* ------------------------------------------------------------------------
         Subscription Products
       ------------------------------------------------------------------------ */
    
    object ReserveNumber : SubscriptionProduct(
        activeSkuRes = StringIds.reserve_number_active_sku,
        activeSkuPriceRes = DimenRes.subscription_price_reserve_number,
        deprecatedSkuArrayRes = ArrayRes.reserve_number_deprecated_skus,
        replacementPriority = 0,
    )
    
    /**
     * One of five products here that set displayName; the rest leave it null.
     */
    object NoAds : SubscriptionProduct(
        activeSkuRes = StringIds.no_ads_active_sku,
        activeSkuPriceRes = DimenRes.subscription_price_no_ads,
        deprecatedSkuArrayRes = ArrayRes.no_ads_deprecated_skus,
        replacementPriority = 0,
        displayName = StringIds.remove_ads
    )
    
    /**
     * Priority 0 is shared by Voip, ReserveNumber, NoAds, VoicemailToText and the three other
     * ReserveNumber objects; only the app subscriptions carry distinct nonzero priorities.
     */
    object Voip : SubscriptionProduct(
        activeSkuRes = StringIds.voip_active_sku,
        activeSkuPriceRes = DimenRes.subscription_price_voip,
        deprecatedSkuArrayRes = ArrayRes.voip_deprecated_skus,
        replacementPriority = 0,
    )
    
    object VoicemailToText : SubscriptionProduct(
        activeSkuRes = StringIds.voicemail_to_text_active_sku,
        activeSkuPriceRes = DimenRes.subscription_price_voicemail_to_text,
        deprecatedSkuArrayRes = ArrayRes.voicemail_to_text_deprecated_skus,
        replacementPriority = 0
    )
    
    /**
     * Starts the nonzero priorities, which rise by one through Subscription999, ThreeMonths,
     * SixMonths, YearlySubscription9999, SlProMonthly and SlProYearly, from 1 to 7.
     */
    object Subscription499 : SubscriptionProduct(
        activeSkuRes = StringIds.app_subscription_499_active_sku,
        activeSkuPriceRes = DimenRes.app_subscription_499_price,
        deprecatedSkuArrayRes = ArrayRes.app_subscription_499_deprecated_skus,
        replacementPriority = 1,
        displayName = StringIds.app_subscription
    )
    
    object Subscription999 : SubscriptionProduct(
        activeSkuRes = StringIds.app_subscription_999_active_sku,
        activeSkuPriceRes = DimenRes.app_subscription_999_price,
        deprecatedSkuArrayRes = ArrayRes.app_subscription_999_deprecated_skus,
        replacementPriority = 2
    )
    
    object ThreeMonths : SubscriptionProduct(
        activeSkuRes = StringIds.app_subscription_3_months_active_sku,
        activeSkuPriceRes = DimenRes.app_subscription_3_months_2799_price,
        deprecatedSkuArrayRes = ArrayRes.app_subscription_3_months_deprecated_sku,
        replacementPriority = 3
    )
    
    object SixMonths : SubscriptionProduct(
        activeSkuRes = StringIds.app_subscription_6_months_active_sku,
        activeSkuPriceRes = DimenRes.app_subscription_6_months_4999_price,
        deprecatedSkuArrayRes = ArrayRes.app_subscription_6_months_deprecated_sku,
        replacementPriority = 4
    )
    
    /**
     * Shares the app_subscription display name with Subscription499 and the half-yearly and
     * monthly ReserveNumber products.
     */
    object YearlySubscription9999 : SubscriptionProduct(
        activeSkuRes = StringIds.app_subscription_yearly_9999_active_sku,
        activeSkuPriceRes = DimenRes.subscription_price_app_subscription_yearly_9999,
        deprecatedSkuArrayRes = ArrayRes.subscription_app_subscription_yearly_deprecated_skus,
        replacementPriority = 5,
        displayName = StringIds.app_subscription
    )
    
    object ReserveNumberYearly : SubscriptionProduct(
        activeSkuRes = StringIds.reserve_number_active_yearly_sku,
        activeSkuPriceRes = DimenRes.subscription_price_reserve_number_yearly,
        deprecatedSkuArrayRes = ArrayRes.subscription_reserve_number_yearly_deprecated_skus,
        replacementPriority = 0,
    )
    
    object ReserveNumberHalfYearly : SubscriptionProduct(
        activeSkuRes = StringIds.reserve_number_half_yearly_active_sku,
        activeSkuPriceRes = DimenRes.reserve_number_half_yearly_price,
        deprecatedSkuArrayRes = ArrayRes.reserve_number_half_yearly_active_skus,
        replacementPriority = 0,
        displayName = StringIds.app_subscription
    )
    
    object ReserveNumberMonthly : SubscriptionProduct(
        activeSkuRes = StringIds.reserve_number_monthly_v2_active_sku,
        activeSkuPriceRes = DimenRes.reserve_number_monthly_v2_price,
        deprecatedSkuArrayRes = ArrayRes.reserve_number_monthly_v2_active_skus,
        replacementPriority = 0,
        displayName = StringIds.app_subscription
    )

    /**
     * Holds priority 6, above every other product except SlProYearly.
     */
    object SlProMonthly : SubscriptionProduct(
        activeSkuRes = StringIds.app_subscription_slpro_monthly_active_sku,
        activeSkuPriceRes = DimenRes.app_subscription_slpro_monthly_999_price,
        deprecatedSkuArrayRes = ArrayRes.app_subscription_slpro_monthly_deprecated_sku,
        replacementPriority = 6
    )

    object SlProYearly : SubscriptionProduct(
        activeSkuRes = StringIds.app_subscription_slpro_yearly_active_sku,
        activeSkuPriceRes = DimenRes.app_subscription_slpro_yearly_9999_price,
        deprecatedSkuArrayRes = ArrayRes.app_subscription_slpro_yearly_deprecated_sku,
        replacementPriority = 7
    )

    companion object {
        // Builds the set from every product's active SKU plus its deprecated SKUs, dropping empty
        // strings. toSet removes duplicates, so a SKU listed under two products appears once. For
        // example, an active SKU "a" with deprecated ["b", ""] contributes {"a", "b"}.
        fun getAllSkus(): Set<String> = collectSkus(getAllProducts())
        
        // Creates a new fourteen-entry list on each call. Its order decides findBySku results: an
        // active SKU match returns the earliest product, a deprecated SKU match the latest one.
        fun getAllProducts(): List<SubscriptionProduct> = listOf(
            ReserveNumber,
            NoAds,
            Voip,
            VoicemailToText,
            Subscription499,
            Subscription999,
            ThreeMonths,
            SixMonths,
            YearlySubscription9999,
            ReserveNumberYearly,
            ReserveNumberHalfYearly,
            ReserveNumberMonthly,
            SlProMonthly,
            SlProYearly
        )
        
        // A null sku equals no active SKU and is in no deprecated array, so the result is null, as
        // it is for any unknown SKU.
        fun findBySku(sku: String?): SubscriptionProduct? = findBySku(sku, getAllProducts())
    }
}
