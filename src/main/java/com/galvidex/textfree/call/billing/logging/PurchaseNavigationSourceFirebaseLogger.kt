package com.galvidex.textfree.call.billing.logging

import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import javax.inject.Inject

/**
 * Logger for purchase navigation source.
 */
class PurchaseNavigationSourceFirebaseLogger @Inject constructor(
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val pingerBillingClient: PingerBillingClient
)
