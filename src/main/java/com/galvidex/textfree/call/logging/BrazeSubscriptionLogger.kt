/*
 * Purchase-failure logging hook whose method ignores the response code.
 */
package com.galvidex.textfree.call.logging

import javax.inject.Inject

class BrazeSubscriptionLogger @Inject constructor() {
    fun logPurchaseFailure(response: Int) {
        // Intentionally empty.
    }
}
