/*
 * Reports a failed purchase result three ways: a log line with the failure description, a
 * billing-failure analytics event with the whole result, and a message 4014 sent through the
 * request service carrying the failure reason object.
 */
package com.galvidex.textfree.call.billing.v3

import app.billing2.PurchaseResult
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.billing.BillingAnalytics
import com.galvidex.textfree.call.billing.BillingLogger
import java.util.logging.Level
import javax.inject.Inject

class ProcessFailedOrder @Inject constructor(
    private val billingLogger: BillingLogger,
    private val billingAnalytics: BillingAnalytics,
    private val requestService: RequestService
){
    fun handleFailedOrder(orderResult: PurchaseResult.Failure) {
        billingLogger.logBilling(Level.INFO, "Billing response was not OK: ${orderResult.reason.description}")
        billingAnalytics.logBillingFailure(orderResult)
        requestService.sendMessageWithObject(4014, orderResult.reason)
    }
}
