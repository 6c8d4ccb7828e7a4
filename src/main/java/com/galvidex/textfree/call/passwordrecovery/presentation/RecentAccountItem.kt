package com.galvidex.textfree.call.passwordrecovery.presentation

import androidx.annotation.ColorRes

/**
 * One row of the login history list, as LoginHistoryViewModel builds it from a past account.
 */
data class RecentAccountItem(
    val id: Long,
    val username: String?,
    val hasUsername: Boolean,
    val email: String?,
    val phone: String?,
    @ColorRes val phoneColor: Int,
    val lastLogin: String?,
)
