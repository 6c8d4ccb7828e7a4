/*
 * Contract that maps a TextActionSource link to a billing product, or to null.
 */
package com.galvidex.textfree.call.util.deeplink

import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.util.TextActionSource

interface DirectLinkHandler {
    fun handleLink(link: TextActionSource): BillingProduct2?
}
