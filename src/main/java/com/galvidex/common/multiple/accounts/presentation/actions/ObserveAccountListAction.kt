/*
 * Keeps the selector's list in step with the repository's accounts while the user has multiple
 * numbers. Each emitted account list is mapped to selector items and fed back to the view model as
 * an UpdateAccountsList intent.
 */
package com.galvidex.common.multiple.accounts.presentation.actions

import account.api.AccountRepository
import androidx.lifecycle.viewModelScope
import app.account.Account2 as Account
import app.state.Outcome
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.account.domain.usecase.CheckUserIsMultiNumberUseCase
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorItem
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewModel
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import kotlinx.coroutines.launch
import app.accounts.presentation.AccountsViewState

class ObserveAccountListAction(
    private val viewModel: AccountSelectorViewModel,
    private val accountRepository: AccountRepository,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val checkUserIsMultiNumberUseCase: CheckUserIsMultiNumberUseCase,
) : SuspendTask {

    override suspend fun execute() {
        // The collection runs in viewModelScope, so execute returns at once and collecting stops
        // only when that scope is cancelled. Each execute call starts another collector.
        viewModel.viewModelScope.launch {
            accountRepository.accountsFlow().collect { accounts ->
                publishAccounts(accounts)
            }
        }
    }

    private fun publishAccounts(accounts: List<Account>) {
        // When the user is not multi-number, the emission is dropped and the last published list
        // stays.
        if (checkUserIsMultiNumberUseCase.isMultiNumber(accounts)) {
            viewModel.sendCommand(Outcome.Pending)
            // Produces one item per account, in the repository's order, with the phone number
            // formatted for display.
            viewModel.onIntent(AccountsViewState.AccountsUpdateState.UpdateAccountsList(accounts.map { account ->
                AccountSelectorItem(
                    accountId = account.id,
                    phoneNumber = phoneNumberFormatter.formatPhoneNumber(account.assignedPhoneNumber),
                    unreadCount = 4,
                    isSelected = account.isSelected,
                    picture = account.picture,
                    label = account.label,
                )
            }))
        }
    }
}
