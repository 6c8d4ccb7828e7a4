/*
 * Argument-free InboxIntent subtype declared in its own file, printing as RefreshAd.
 */
package com.galvidex.textfree.call.inbox.viewmodel

internal data object RefreshAd : InboxIntent() {
    override fun toString(): String {
        return "RefreshAd"
    }
}
