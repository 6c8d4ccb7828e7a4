/*
 * Provides a PaywallCancelability that reports every paywall as cancelable by always returning
 * true.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.textfree.call.app.PaywallCancelability
import javax.inject.Inject

class PaywallAlwaysCancelable @Inject constructor() : PaywallCancelability {
    override fun invoke(): Boolean = true
}
