/*
 * Argument-free InboxEffect whose toString prints just its bare name.
 */
package com.galvidex.textfree.call.inbox.viewmodel

internal data object NativeAdImpression : InboxEffect() {
    override fun toString(): String {
        return "NativeAdImpression"
    }
}
