/*
 * Holds the account selector's rows, which begin as an empty list.
 */
package com.galvidex.common.multiple.accounts.presentation

data class AccountSelectorViewState(
    val items: List<AccountSelectorItem>,
)
