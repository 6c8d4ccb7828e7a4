package com.galvidex.textfree.call.app

/**
 * Whether the user may close the paywall.
 */
interface PaywallCancelability {
    operator fun invoke(): Boolean
}
