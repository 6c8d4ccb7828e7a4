package com.galvidex.common.account.domain.usecase

import app.account.Account2 as Account
import com.galvidex.common.store.preferences.ObriTraPreferences
import greetings.GreetingRepository
import javax.inject.Inject
import logging.Logger2 as Logger
import account.api.AccountRepository

/**
 * Use case for switching between accounts of the user
 * @property syncAccountUseCase sync account data usecase
 * @property accountRepository account repository
 * @property obriTraPreferences Auto-replies preferences used for clearing
 * auto-replies (text and call) on switch
 * @property voicemailGreetingsRepository voicemail greetings repository cleared on switch
 */
class SwitchAccountUseCase @Inject constructor(
    private val syncAccountUseCase: SyncAccountUseCase,
    private val accountRepository: AccountRepository,
    private val obriTraPreferences: ObriTraPreferences,
    private val voicemailGreetingsRepository: GreetingRepository,
) {

    /**
     * On failure the previously active account is switched back to.
     * @param account account that we want to switch to
     * @return *true* if switch occurred successfully | *false* if the account is already active
     * or the switch went wrong
     */
    suspend operator fun invoke(account: Account): Boolean {
        // Read before runCatching so the rollback target is known even when the switch throws; a
        // failure here is not caught and reaches the caller.
        val curAndRollbackAccount = accountRepository.getActiveAccount()!!

        return runCatching {
            // Same id returns false without clearing auto-replies, greetings or any account data.
            if (curAndRollbackAccount.id == account.id) {
                false
            } else {
                switchAccountTo(account)
                true
            }
        }
            .onFailure {
                Logger.error(
                    it,
                    "Failed to switch account %s to %s",
                    curAndRollbackAccount.id,
                    account.id
                )
                // The rollback runs outside runCatching, so if it throws too, that exception
                // reaches the caller. If it succeeds, invoke returns false.
                switchAccountTo(curAndRollbackAccount)
            }
            .getOrDefault(false)
    }

    /**
     * Switch to [selectedAccount]
     * @param selectedAccount account that we want to switch to
     */
    private suspend fun switchAccountTo(selectedAccount: Account) {
        // Cleared before the sync so the new account never shows the previous account's text or
        // call auto-replies or cached greetings.
        obriTraPreferences.textObriTra = null
        obriTraPreferences.callObriTra = null
        voicemailGreetingsRepository.clearCache()

        // The stored entry for the target id is removed before syncAccountUseCase runs with that
        // account.
        accountRepository.removeAccount(selectedAccount.id)
        syncAccountUseCase(selectedAccount)
    }
}
