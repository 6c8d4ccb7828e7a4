/*
 * Immutable key for an inbox page load, defaulting to page zero, descending.
 */
package com.galvidex.textfree.call.inbox.paging

data class InboxRefreshKey(
    val pageIndex: Int = 0,
    val lastTimestamp: Long? = null,
    val isDescending: Boolean = true,
    val overridingLoadSize: Int = 0
)
