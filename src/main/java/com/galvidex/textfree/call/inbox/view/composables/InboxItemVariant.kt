package com.galvidex.textfree.call.inbox.view.composables

/**
 * Private, so visible only within this file.
 */
private enum class InboxItemVariant {
    Single, Default, Blocked, Selected
}
