package com.galvidex.textfree.call.billing

import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Inject

/**
 * [BillingLogger] is a logger that is specific to billing; it prefixes every message with the billing tag.
 *
 */
class BillingLogger @Inject constructor(private val pingerLogger: PingerLogger) {

    /**
     * The level passes through unchanged; only the message gains the "[Billing] " prefix.
     */
    fun logBilling(info: Level, message: String) {
        pingerLogger.logToUnifiedLogger(info, "[Billing] $message")
    }
}
