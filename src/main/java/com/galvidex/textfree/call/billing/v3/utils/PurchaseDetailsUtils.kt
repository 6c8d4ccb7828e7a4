/*
 * Turns a purchase's SKU into a bare numeric price string by looking up the product's current
 * price through the lazily resolved billing client and pulling out its first number. Any failure
 * along the way falls back to "0.00".
 */
package com.galvidex.textfree.call.billing.v3.utils

import app.billing2.PurchaseDetails
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.utilities.providers.PatternProvider
import toothpick.Lazy
import java.util.regex.Pattern
import javax.inject.Inject

class PurchaseDetailsUtils @Inject constructor(
    private val pingerBillingClient: Lazy<PingerBillingClient>,
    private val patternProvider: PatternProvider
) {

    /**
     * The returned text always uses a dot as its decimal separator, because commas are replaced
     * before matching. Only the first number found is returned, and any currency symbol around it
     * is dropped.
     */
    fun getPurchasePrice(purchaseDetails: PurchaseDetails): String {
        val product = pingerBillingClient.get().getProductDetails(purchaseDetails.sku)
        if (product != null) {
            val pricePattern = "[-+]?([0-9]*[\\.\\,][0-9]+|[0-9]+)" // match both prices with dot and comma as separator
            val compiledPricePattern = patternProvider.compilePatternWithFlags(pricePattern, Pattern.MULTILINE)
            // Commas are turned into dots before matching. For example, "€4,99" becomes "€4.99",
            // and the pattern then finds "4.99".
            val price = product.currentPrice?.value?.replace(",", ".")
            if (!price.isNullOrEmpty()) {
                val matchResult = compiledPricePattern.matcher(price)
                if (matchResult.find()) {
                    return matchResult.group()
                }
            }
        }
        // Reached when the product is unknown, when its price is null or empty, or when the price
        // contains no digits.
        return "0.00"
    }
}
