/*
 * Events that InboxRequestsListener emits for completed requests; AuthStateChange carries whether
 * the completion had no I/O error.
 */
package com.galvidex.textfree.call.inbox

sealed class InboxRequestEvent {
    object InboxSuccessEvent : InboxRequestEvent()
    object InboxBsmEvent : InboxRequestEvent()
    object InboxDataEvent : InboxRequestEvent()
    object InboxRefreshEvent : InboxRequestEvent()
    data class AuthStateChange(val isSuccess: Boolean) : InboxRequestEvent()
}
