package com.galvidex.textfree.call.util

import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.billing.product.Product
import com.galvidex.textfree.call.util.deeplink.DirectLinkHandler
import javax.inject.Inject

class TFDirectDeepLinkHandler @Inject constructor() : DirectLinkHandler {

    /**
     * Maps a direct deep link to the subscription product it offers.
     * @param link the deep link that was opened
     * @return the matching product, or null if the link offers none
     */
    override fun handleLink(link: TextActionSource): Product? {

        // Any action not listed here offers no product. Two different actions
        // both lead to the monthly product.
        return when(link) {
            UpsellAction.RESERVE_NUMBER_DIRECT, UpsellAction.TEXTFREE_PLUS_MONTHLY_V2 ->
                FlavoredSubscriptionProduct.ReserveNumberMonthly
            UpsellAction.TEXTFREE_PLUS_YEARLY_DIRECT ->
                FlavoredSubscriptionProduct.ReserveNumberYearly
            UpsellAction.TEXTFREE_PLUS_HALF_YEARLY_DIRECT ->
                FlavoredSubscriptionProduct.ReserveNumberHalfYearly
            else -> null
        }
    }
}
