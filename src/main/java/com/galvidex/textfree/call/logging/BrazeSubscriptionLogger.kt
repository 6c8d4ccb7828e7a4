package com.galvidex.textfree.call.logging

import javax.inject.Inject
import subscription.FailReason

class BrazeSubscriptionLogger @Inject constructor() {
    /**
     * Failures passed here are dropped and nothing is logged.
     */
    fun logFailure(failReason: FailReason) {
        // Intentionally empty.
    }
}
