package com.galvidex.textfree.call.app.upgrade.usecases

import account.api.AccountRepository
import androidx.datastore.preferences.core.stringPreferencesKey
import app.account.CommonAccountFields
import app.account.RegularAccount
import com.galvidex.common.store.DataStoreProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull

/**
 * Migrates selected account id to accounts
 */
class MigrateSelectedAccountIdFromUserToAccount @Inject constructor(
    private val accountRepository: AccountRepository,
    private val dataStoreProvider: DataStoreProvider,
) {
    companion object {
        private val selectedAccountIdKey = stringPreferencesKey("selected_account_id")
    }

    suspend fun migrate() {
        // Takes only the first emitted snapshot. A missing DataStore value and an empty string
        // both count as no selection.
        val selectedAccountId = dataStoreProvider.getDataStore().data.firstOrNull()?.get(selectedAccountIdKey)

        if (selectedAccountId.isNullOrEmpty()) {
            // There is no selected account (highly improbable).
            accountRepository.accountsFlow().firstOrNull()?.firstOrNull()?.let {
                accountRepository.removeAccount(it.id)
            }
        } else {
            val selectedAccount = accountRepository.getAccount(selectedAccountId)

            if (selectedAccount != null) {
                // An existing account with this id is removed, and no replacement is saved here.
                accountRepository.removeAccount(selectedAccountId)
            } else {
                // There is no account with given ID.
                // Creating the account from provided ID
                // as it is the selected one so will
                // have __some__ data.
                accountRepository.saveAccounts(
                    listOf(
                        RegularAccount(
                            CommonAccountFields(id = selectedAccountId, isSelected = true)
                        )
                    )
                )
            }
        }
    }
}
