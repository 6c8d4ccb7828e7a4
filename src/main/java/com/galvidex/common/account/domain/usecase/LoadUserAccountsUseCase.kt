/*
 * Refreshes the assign-number info bar for the selected account. It loads the accounts and takes
 * the first one marked selected. It then builds a vanity note from the user's number and that
 * account's assigned number, and updates the bar with it under that account's id.
 */
package com.galvidex.common.account.domain.usecase

import account.api.AccountRepository
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.inbox.usecases.UpdateInfoBarUseCase
import com.galvidex.textfree.call.util.helpers.TextConverter
import app.infobar.InfoBars
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadUserAccountsUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val userRepository: FlavorUserRepository,
    private val updateInfoBarUseCase: UpdateInfoBarUseCase,
    private val textConverter: TextConverter
) {

    suspend operator fun invoke() {
        val selectedAccount = accountRepository.loadAccounts().find {
            it.isSelected
        }
        // If no loaded account is selected, nothing is updated.
        selectedAccount?.let {
            val vanityNote = textConverter.buildVanityNote(
                userRepository.getUser().pingerNumber,
                it.assignedPhoneNumber
            )
            updateInfoBarUseCase.updateInfoBar(
                infoBar = InfoBars.assignNumber,
                message = vanityNote.toString(),
                accountId = it.id
            )
        }
    }

    fun invokeAsync() {
        // Runs invoke on a new scope bound to the IO dispatcher and returns at once; the Job is
        // not kept, so callers cannot await or cancel it.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher)
            .launch { invoke() }
    }
}
