package com.galvidex.textfree.call.inbox.view.composables

/**
 * Groups a contact's first and last name, picture URL and blocked flag. Each field defaults to
 * empty or false, so callers can give any subset.
 */
data class InboxAvatarInfo(
    val firstName: String = "",
    val lastName: String = "",
    val pictureUrl: String = "",
    val isBlocked: Boolean = false
)
