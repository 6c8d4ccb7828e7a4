package account.api

import app.account.AccountNotificationSettings

/**
 * Stores the notification settings of accounts.
 */
interface AccountSettingsRepository {

    /** Returns the stored [AccountNotificationSettings] for [accountId]. */
    suspend fun getAccountSettings(accountId: String): AccountNotificationSettings?

    suspend fun saveSettings(accountNotificationSettings: AccountNotificationSettings)

    suspend fun deleteAccount(accountId: String)

    suspend fun clearAllAccounts()

    /**
     * This is the bulk form of deleteAccount.
     */
    suspend fun deleteAccounts(accountIds: List<String>)

    /**
     * Unlike getAccountSettings, this never returns null.
     */
    suspend fun getDefaultSettings(): AccountNotificationSettings
}
