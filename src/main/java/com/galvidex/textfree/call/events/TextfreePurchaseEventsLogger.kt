/*
 * Fills the inherited adjust event map so each of three subscription SKU strings maps to its
 * adjust event string, both read from resources through the given context. If two SKU strings
 * resolved to the same text, the later assignment would replace the earlier entry.
 */
package com.galvidex.textfree.call.events

import android.content.Context
import app.resources.StringIds
import com.galvidex.common.logger.PurchaseEventsLogger
import javax.inject.Inject

/**
 * Purchase events logger implementation for Textfree.
 *
 * @see [PurchaseEventsLogger]
 *
 * @constructor Create instance of [TextfreePurchaseEventsLogger]
 */
class TextfreePurchaseEventsLogger @Inject constructor() : PurchaseEventsLogger() {

    override fun initializeAdjustEventsMap(context: Context) {
        adjustEventsHashMap[context.getString(StringIds.subscription_sku_reserve_number_v1)] =
            context.getString(StringIds.adjust_subscribe_reserve_number)
        adjustEventsHashMap[context.getString(StringIds.subscription_sku_no_ads_v1)] =
            context.getString(StringIds.adjust_subscribe_no_ads)
        adjustEventsHashMap[context.getString(StringIds.subscription_sku_voicemail_to_text_v1)] =
            context.getString(StringIds.adjust_subscribe_vmailtranscription)
    }


}
