package com.galvidex.textfree.call.inbox.view.composables

/**
 * Internal, so visible only within this module.
 */
internal enum class InboxItemVariant {
    Single, Default, Blocked, Selected
}
