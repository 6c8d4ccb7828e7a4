/*
 * Stores and reads per-account communications metadata through the DAO, mapping between database
 * entities and domain metadata with the two private converters at the end. Each suspend call moves
 * to the IO dispatcher, while observeUnreadCount follows the signed-in accounts from the account
 * repository and sums their rows live. The update methods read the current row and then write it
 * back with upsert, so a read and its write are two separate DAO calls.
 */
package com.galvidex.common.communication.data.repository

import account.api.AccountRepository
import app.broadcast.AccountCommunicationsMetadataEntity
import app.conversation2.AccountCommunicationsMetadata
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDao
import communications.AccountDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

/**
 * Keeps each account's communications metadata (unread count, sync marks) in the main database.
 * An account without a stored row reads as a fresh one: no unread messages, first fetch pending.
 */
@Singleton
class LocalAccountCommunicationsMetadataRepository @Inject constructor(
    private val accountCommunicationsMetadataDao: AccountCommunicationsMetadataDao,
    private val accountRepository: AccountRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : AccountDao {

    override suspend fun getAllAccounts(): List<AccountCommunicationsMetadata> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Only stored rows are returned; accounts without a row are not filled in here.
            accountCommunicationsMetadataDao.getAll().map { it.toMetadata() }
        }

    /**
     * The sum of the unread counts of the signed-in accounts, updated as any of them changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun observeUnreadCount(): Flow<Int> =
        accountRepository.accountsFlow().flatMapLatest { accounts ->
            if (accounts.isEmpty()) {
                // combine over an empty list of flows emits nothing, so an explicit single 0 keeps
                // collectors from waiting with no value.
                flowOf(0)
            } else {
                // flatMapLatest drops this combination whenever the account list changes. A
                // missing row counts as 0: accounts with 3 and 2 unread plus one without a row
                // give 5.
                combine(accounts.map { accountCommunicationsMetadataDao.observeByAccountId(it.id) }) { rows ->
                    rows.sumOf { it?.unreadCount ?: 0 }
                }
            }
        }

    override suspend fun getAccount(accountId: String): AccountCommunicationsMetadata? =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            accountCommunicationsMetadataDao.getByAccountId(accountId)?.toMetadata()
        }

    /**
     * Null while no account is active.
     */
    override suspend fun getActiveAccount(): AccountCommunicationsMetadata? {
        val accountId = accountRepository.getActiveAccount()?.id ?: return null
        // For an active account with no row, the fresh metadata is built in memory only and
        // nothing is written; setActiveAccount is what creates the row.
        return getAccount(accountId) ?: AccountCommunicationsMetadata(accountId = accountId)
    }

    /**
     * Makes sure the account has a stored row, so its sync marks are kept from now on.
     */
    override suspend fun setActiveAccount(accountId: String) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // An existing row is left as it is, so calling this again does not reset its unread
            // count or sync marks.
            if (accountCommunicationsMetadataDao.getByAccountId(accountId) == null) {
                accountCommunicationsMetadataDao.upsert(AccountCommunicationsMetadataEntity(accountId = accountId))
            }
        }
    }

    override suspend fun updateUnreadCount(accountId: String, unreadCount: Int) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // A missing row is created with just this count and defaults elsewhere; an existing
            // one has only its unread count column changed, so its sync marks are kept.
            if (accountCommunicationsMetadataDao.getByAccountId(accountId) == null) {
                accountCommunicationsMetadataDao.upsert(
                    AccountCommunicationsMetadataEntity(accountId = accountId, unreadCount = unreadCount)
                )
            } else {
                accountCommunicationsMetadataDao.updateUnreadCount(accountId, unreadCount)
            }
        }
    }

    /**
     * Applies the update to every stored row; an update that returns null leaves its row as it was.
     */
    override suspend fun updateAllAccounts(updateFun: AccountCommunicationsMetadata.() -> AccountCommunicationsMetadata?) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Rows are read once up front and then written one by one. An update that returns its
            // row unchanged is still written back, because only null skips the upsert.
            accountCommunicationsMetadataDao.getAll().forEach { entity ->
                entity.toMetadata().updateFun()?.let { accountCommunicationsMetadataDao.upsert(it.toEntity()) }
            }
        }
    }

    /**
     * Updates the account's row, starting from a fresh one when none is stored. Returns the stored
     * result, or null when the update returned null and nothing was written.
     */
    override suspend fun updateAccount(
        accountId: String,
        updateFun: (AccountCommunicationsMetadata) -> AccountCommunicationsMetadata?
    ): AccountCommunicationsMetadata? = withContext(coroutineDispatcherProvider.ioDispatcher) {
        // For an account with no row, updateFun receives default metadata for that id, so a
        // non-null result creates the row.
        val current = accountCommunicationsMetadataDao.getByAccountId(accountId)?.toMetadata()
            ?: AccountCommunicationsMetadata(accountId = accountId)
        // also hands back the value updateFun produced, the same one passed to upsert.
        updateFun(current)?.also { accountCommunicationsMetadataDao.upsert(it.toEntity()) }
    }

    override suspend fun deleteAccounts(accountIds: List<String>) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Removes the rows for the listed ids in one DAO call and leaves other accounts'
            // metadata in place.
            accountCommunicationsMetadataDao.deleteByAccountIds(accountIds)
        }
    }

    override suspend fun clearAccounts() {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Removes every row, including those of accounts still signed in; afterwards
            // getAccount returns null for each of them and getActiveAccount a fresh value.
            accountCommunicationsMetadataDao.deleteAll()
        }
    }

    /**
     * Copies every field one to one. A field added to the entity or the metadata must be added
     * here and in toEntity, or it is dropped on each round trip through updateAccount or
     * updateAllAccounts.
     */
    private fun AccountCommunicationsMetadataEntity.toMetadata() = AccountCommunicationsMetadata(
        accountId = accountId,
        unreadCount = unreadCount,
        communicationsSince = communicationsSince,
        startupModeSince = startupModeSince,
        latestCommunicationsBefore = latestCommunicationsBefore,
        latestCommunicationsDownloadedCount = latestCommunicationsDownloadedCount,
        latestCommunicationsAttempt = latestCommunicationsAttempt,
        latestCommunicationsErrorDetails = latestCommunicationsErrorDetails,
        allConversationsLoaded = allConversationsLoaded,
        isFirstGetCommunications = isFirstGetCommunications
    )

    private fun AccountCommunicationsMetadata.toEntity() = AccountCommunicationsMetadataEntity(
        accountId = accountId,
        unreadCount = unreadCount,
        communicationsSince = communicationsSince,
        startupModeSince = startupModeSince,
        latestCommunicationsBefore = latestCommunicationsBefore,
        latestCommunicationsDownloadedCount = latestCommunicationsDownloadedCount,
        latestCommunicationsAttempt = latestCommunicationsAttempt,
        latestCommunicationsErrorDetails = latestCommunicationsErrorDetails,
        allConversationsLoaded = allConversationsLoaded,
        isFirstGetCommunications = isFirstGetCommunications
    )
}
