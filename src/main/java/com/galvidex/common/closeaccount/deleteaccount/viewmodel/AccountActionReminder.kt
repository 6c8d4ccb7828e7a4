package com.galvidex.common.closeaccount.deleteaccount.viewmodel

import androidx.annotation.DrawableRes
import com.galvidex.base.util.StringMessage

/**
 * One thing the user loses with the account: an icon, a title and a description.
 */
data class AccountActionReminder(
    @DrawableRes val icon: Int,
    val title: StringMessage,
    val description: StringMessage
)
