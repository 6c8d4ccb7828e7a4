package com.galvidex.textfree.call.registration.domain.usecases

import com.galvidex.analytics.base.Analytics
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.persistent.PersistentBadgePreferences
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.textfree.call.db.backup.DatabaseFileHandler
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.volley.VolleyManager
import javax.inject.Inject
import communications.AccountDao
import communications.ConversationThreadDao
import account.api.AccountRepository
import account.api.AccountSettingsRepository

/**
 * Clears local data of the previous user.
 *
 * If the logged in user has changed since the last logged in user id was saved, all user data is cleared.
 * Otherwise only the data of the given accounts is removed.
 * Afterwards the current user id is saved as the last logged in user id in preferences.
 */
class ClearPreviousUserData @Inject constructor(
    private val flavorProfile: FlavorProfile,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val persistentBadgePreferences: PersistentBadgePreferences,
    private val textfreeGateway: TextfreeGateway,
    private val volleyManager: VolleyManager,
    private val bsmGateway: BSMGateway,
    private val databaseFileHandler: DatabaseFileHandler,
    private val analytics: Analytics,
    private val accountRepository: AccountRepository,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val conversationThreadRepository: ConversationThreadDao
) {
    /**
     *
     * @param clearCaches false by default. If set to true and the account has not changed, the caches of the logged in user are cleared as well.
     * @param accountIds accounts whose data is removed when the account has not changed. If null, no account data is removed.
     */
    suspend operator fun invoke(clearCaches: Boolean = false, accountIds: List<String>? = null) {
        // When the user changed, accountIds and clearCaches are ignored and everything is cleared.
        if (hasAccountChanged()) {
            clearAllUserData()
        } else {
            clearMissingAccountsData(accountIds, clearCaches)
        }
        // This runs after either branch, so the next call compares against this user. If a clear
        // step throws, the saved id stays as before, and the next call will again see a changed
        // account.
        persistentUserPreferences.setLastLoggedInUserId(flavorProfile.userId)
    }

    /**
     * Clears all user data: databases, accounts, caches and backup files.
     */
    private suspend fun clearAllUserData() {
        textfreeGateway.clearAllData()
        accountRepository.clearAccounts()
        accountCommunicationsMetadataRepository.clearAccounts()
        accountNotificationSettingsRepository.clearAllAccounts()
        persistentBadgePreferences.clearBadgeCount()
        volleyManager.clearCache()
        // The full reset is used only when the user changed. The same-user cache clear passes
        // resetLoginInfo alone.
        bsmGateway.clearTables(clearInfo = true, clearMessages = true, clearThreads = true)
        databaseFileHandler.deleteBackup()
        analytics.clearAllCaches()
    }

    /**
     * Removes the accounts, communications metadata, notification settings and conversation threads
     * of the given accounts.
     * If clearCaches is set to true, all caches for the logged in user are cleared.
     *
     * @param loggedOutAccounts - list of accounts whose data is removed. If null, nothing is removed.
     * @param clearCaches - if set to true, forces clearing user caches.
     */
    private suspend fun clearMissingAccountsData(loggedOutAccounts: List<String>?, clearCaches: Boolean) {
        // A null list skips all four removals. An empty list still makes the four calls, each with
        // no ids.
        loggedOutAccounts?.let {
            accountRepository.removeAccounts(loggedOutAccounts)
            accountCommunicationsMetadataRepository.deleteAccounts(loggedOutAccounts)
            accountNotificationSettingsRepository.deleteAccounts(loggedOutAccounts)
            conversationThreadRepository.deleteThreadsForAccounts(loggedOutAccounts)
        }

        // This does not depend on accountIds, so caches can be cleared even when no account is
        // removed.
        if (clearCaches) {
            volleyManager.clearCache()
            persistentBadgePreferences.clearBadgeCount()
            bsmGateway.clearTables(clearInfo = true)
            databaseFileHandler.deleteBackup()
            analytics.clearAllCaches()
        }
    }

    private fun hasAccountChanged(): Boolean {
        // This is read before invoke overwrites the saved id, so it compares against the user
        // saved by the previous call.
        return flavorProfile.userId != persistentUserPreferences.getLastLoggedInUserId()
    }
}
