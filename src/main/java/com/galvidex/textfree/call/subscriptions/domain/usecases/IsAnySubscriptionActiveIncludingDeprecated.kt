/*
 * Declares an injectable class that holds a PingerBillingClient and has no members of its own.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

import com.galvidex.textfree.call.billing.PingerBillingClient
import javax.inject.Inject

class IsAnySubscriptionActiveIncludingDeprecated @Inject constructor(private val pingerBillingClient: PingerBillingClient)
