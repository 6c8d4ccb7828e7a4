/*
 * Maps each account selector intent to a new action object, handing it the view model and only the
 * collaborators it needs. Confirming a selection starts watching the account list, selecting an
 * account switches to the chosen id, and dismissing closes the selector.
 */
package com.galvidex.common.multiple.accounts.presentation.actions

import app.accounts.presentation.AccountsViewState
import account.api.AccountRepository
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.account.domain.usecase.CheckUserIsMultiNumberUseCase
import com.galvidex.common.account.domain.usecase.SwitchAccountUseCase
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewModel
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import javax.inject.Inject

class AccountSelectorActionFactory @Inject constructor(
    private val accountRepository: AccountRepository,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val switchAccountUseCase: SwitchAccountUseCase,
    private val networkUtils: NetworkUtils,
    private val requestService: RequestService,
    private val checkUserIsMultiNumberUseCase: CheckUserIsMultiNumberUseCase,
) {
    /**
     * A new action is built on every call, so no state carries over between intents. The selected
     * account id is read from the intent at this point.
     */
    fun createAction(
        intent: AccountsViewState,
        viewModel: AccountSelectorViewModel,
    ): SuspendTask? {
        // Any other intent, such as the UpdateAccountsList intents the list observer sends back,
        // yields null, so handleIntent runs only its reducer step for it.
        return when (intent) {
            is AccountsViewState.SelectAccountState.ConfirmAccountSelection -> ObserveAccountListAction(
                viewModel,
                accountRepository,
                phoneNumberFormatter,
                checkUserIsMultiNumberUseCase,
            )

            is AccountsViewState.SelectAccountState.SelectAccount -> SelectAccountAction(
                viewModel = viewModel,
                switchAccountUseCase = switchAccountUseCase,
                accountRepository = accountRepository,
                networkUtils = networkUtils,
                selectedAccountId = intent.selectedAccount,
                requestService = requestService,
            )

            is AccountsViewState.SelectAccountState.DismissAccountSelection -> CloseAccountSelectorAction(
                viewModel,
            )

            else -> null
        }
    }
}
