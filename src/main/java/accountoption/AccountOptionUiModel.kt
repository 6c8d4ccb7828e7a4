/*
 * Holds one account option's three Int fields, selection flag and AccountAction.
 */
package accountoption

import app.accounts.action.AccountAction

data class AccountOptionUiModel(
    val title: Int,
    val subtitle: Int,
    val description: Int,
    val isSelected: Boolean,
    val flow: AccountAction
)
