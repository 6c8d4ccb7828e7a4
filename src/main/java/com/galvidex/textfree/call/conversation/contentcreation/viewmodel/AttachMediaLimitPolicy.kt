package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import javax.inject.Inject

/**
 * This policy determines if a given amount of media matches the current limits.
 * Provides methods to check if the current count matches or exceeds a given limit
 */
class AttachMediaLimitPolicy
    @Inject
    constructor() {
        // The limit is 5: a count of 5 reaches it but does not exceed it, and 6 exceeds it.
        fun exceedsLimit(selectedMediaCount: Int): Boolean = selectedMediaCount > MAX_COUNT

        fun reachesLimit(selectedMediaCount: Int): Boolean = selectedMediaCount >= MAX_COUNT

        companion object {
            const val MAX_COUNT = 5
        }
    }
