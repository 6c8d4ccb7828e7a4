package com.galvidex.textfree.call.util.badge

import javax.inject.Inject

/**
 * Formats the unread counts shown in badges.
 */
class BadgeUtils @Inject constructor() {

    /**
     * The count as a badge shows it: up to [MAX_COUNT], then "99+".
     */
    fun formatCount(count: Int): String = if (count > MAX_COUNT) "$MAX_COUNT+" else count.toString()

    companion object {
        private const val MAX_COUNT = 99
    }
}
