/*
 * Holds one account's display data for a row of the account selector.
 */
package com.galvidex.common.multiple.accounts.presentation

data class AccountSelectorItem(
    val accountId: String,
    val phoneNumber: String,
    val unreadCount: Int,
    val isSelected: Boolean,
    val picture: String?,
    val label: String,
)
