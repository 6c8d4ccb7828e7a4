/*
 * Stores per-account notification settings through a DAO and runs every database call on the I/O
 * dispatcher from the injected provider. Reads map stored rows to the model, and writes map the
 * model back to an entity. Deletions go by one id, by a list of ids, or clear the whole table.
 * Default settings are those of whichever account is currently active.
 */
package com.galvidex.common.account.repository

import account.api.AccountRepository
import account.api.AccountSettingsRepository
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.db.main.daos.AccountSessionDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import app.account.AccountNotificationSettings

@Singleton
class LocalAccountNotificationSettingRepository @Inject constructor(
    private val accountRepository: AccountRepository,
    private val accountNotificationSettingsDao: AccountSessionDao,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : AccountSettingsRepository {

    override suspend fun deleteAccount(accountId: String) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            accountNotificationSettingsDao.deleteByAccountId(accountId)
        }
    }

    /**
     * Removes every stored settings row at once, not just the rows of the active account.
     */
    override suspend fun clearAllAccounts() {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            accountNotificationSettingsDao.clear()
        }
    }

    /**
     * Requires an active account: if getActiveAccount returns null, the !! throws a
     * NullPointerException before any settings lookup runs.
     */
    override suspend fun getDefaultSettings(): AccountNotificationSettings {
        return getAccountSettings(accountRepository.getActiveAccount()!!.id)
    }

    override suspend fun deleteAccounts(accountIds: List<String>) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            accountNotificationSettingsDao.deleteByAccountIds(accountIds)
        }
    }

    /**
     * The model is converted to an entity first, and the account id inside the settings is carried
     * into the stored row.
     */
    override suspend fun saveSettings(accountNotificationSettings: AccountNotificationSettings) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            accountNotificationSettingsDao.insert(accountNotificationSettings.toAccountNotificationSettingsEntity())
        }
    }

    /**
     * A missing row yields AccountNotificationSettings(accountId).
     */
    override suspend fun getAccountSettings(accountId: String): AccountNotificationSettings {
        return withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Falls back to default settings when nothing is stored for the account
            accountNotificationSettingsDao.getByAccountId(accountId)?.toAccountNotificationSettings()
                ?: AccountNotificationSettings(accountId)
        }
    }
}
