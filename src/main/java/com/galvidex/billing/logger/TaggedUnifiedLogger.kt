/*
 * Wraps each message in a BillingLogMessage prefixed with the bracketed billing tag and sends it
 * to the injected UnifiedLogger at INFO or WARNING level.
 */
package com.galvidex.billing.logger

import com.galvidex.unifiedlogger.logging.UnifiedLogger
import billing.BillingLogMessage
import java.util.logging.Level
import javax.inject.Inject

internal class TaggedUnifiedLogger @Inject constructor(
    private val unifiedLogger: UnifiedLogger
) {

    fun logInfo(message: String) {
        unifiedLogger.log(
            BillingLogMessage("[$BILLING] $message"),
            Level.INFO
        )
    }

    fun logWarning(message: String) {
        unifiedLogger.log(
            BillingLogMessage("[$BILLING] $message"),
            Level.WARNING
        )
    }

}

/**
 * Both methods use this tag, so every message carries the same prefix.
 */
private const val BILLING = "Billing"
