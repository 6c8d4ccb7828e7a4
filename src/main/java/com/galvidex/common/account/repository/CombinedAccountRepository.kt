/*
 * Keeps the user's accounts in a local database, exposes them as Account2 models and reconciles
 * them with the server's account list. Database rows are mapped by toAccountModel into a replayed
 * shared flow of all accounts and, through a collector started in init, into selectedAccountState,
 * which getActiveAccount and activeAccountFlow read. loadAccounts fetches the server list, upserts
 * it, deletes stored accounts the server no longer returns together with their threads, metadata
 * and settings, and reselects when the active account is among them. The public calls that write
 * the database switch to the IO dispatcher and share one mutex, so writes and selection do not
 * interleave.
 */
package com.galvidex.common.account.repository

import android.app.Application
import app.account.A2pStatus
import app.account.Account2
import app.account.BlockStatusInfo
import app.account.CommonAccountFields
import app.account.EnterpriseAccount
import app.account.RegularAccount
import app.account.SharedAccount
import app.broadcast.AccountEntity
import app.broadcast.CommonAccountFieldsEntity
import app.broadcast.EnterpriseAccountFields
import app.broadcast.SharedAccountFieldsEntity
import app.resources.StringIds as CommonStringsBundle
import app.result.Result
import account.api.AccountRepository
import account.api.AccountSettingsRepository
import account.api.AccountStatusSource
import blocking.BlockStatus
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.OperationResult
import com.galvidex.base.util.formatUtcDateTime
import com.galvidex.common.account.domain.usecase.AccountAction
import com.galvidex.common.db.main.daos.AccountCallSettingsDao
import com.galvidex.common.db.main.daos.AccountDao
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.account.status.model.AccountStatusResult
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.user.model.GetUserAccountsResponse
import com.galvidex.pingerrestrequest.user.model.UserAccount
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDao as AccountCommunicationsMetadataRepository
import communications.ConversationThreadDao
import toothpick.Lazy
import logging.Logger2
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A singleton, so one mutex and one selectedAccountState are shared by every caller; the Lazy
 * dependencies are resolved only when their get() is first called.
 */
@Singleton
class CombinedAccountRepository @Inject constructor(
    private val accountDao: AccountDao,
    private val prrRequestProvider: PRRRequestProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val handleUpdatedAccounts: Lazy<AccountAction>,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val application: Application,
    private val userRepository: FlavorUserRepository,
    private val conversationThreadRepository: Lazy<ConversationThreadDao>,
    private val accountCommunicationsMetadataRepository: Lazy<AccountCommunicationsMetadataRepository>,
    private val accountNotificationSettingsRepository: Lazy<AccountSettingsRepository>,
    private val accountCallSettingsDao: Lazy<AccountCallSettingsDao>,
    private val accountNetworkApi: AccountStatusSource
) : AccountRepository {

    /**
     * Latest active account from the database converted to [Account2].
     */
    private val selectedAccountState = MutableStateFlow<Account2>(UnknownAccount())

    /**
     * Kotlin's Mutex is not reentrant, so code that already holds it must call
     * selectWithoutLocking rather than select, which would suspend forever waiting for itself.
     */
    private val mutex = Mutex()

    /**
     * Coroutine scope for collecting database flows.
     */
    private val scope by lazy { CoroutineScope(coroutineDispatcherProvider.ioDispatcher) }

    /**
     * Shared flow that emits mapped accounts from database.
     */
    private val accountsFlow: SharedFlow<List<Account2>> = accountDao.observeAll()
        .map { accounts ->
            accounts.mapNotNull { account ->
                account.toAccountModel()
            }
        }
        .shareIn(scope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), 1)

    /**
     * The scope is private and never cancelled in this class, so this collector keeps the state in
     * step with the database for the repository's whole lifetime.
     */
    init {
        scope.launch {
            // filterNotNull means a table with no active row leaves the last account in place,
            // distinctUntilChanged drops re-emissions of an unchanged row, and rows that map to
            // null are skipped.
            accountDao.observeActive()
                .filterNotNull()
                .distinctUntilChanged()
                .mapNotNull { it.toAccountModel() }
                .collect { account ->
                    selectedAccountState.update { account }
                }
        }
    }

    /**
     * @param index position on the list that this account occupies
     * @param account single account object
     * @return the account label, or a numbered placeholder when the label is empty
     */
    private fun getAccountLabel(index: Int, account: Account2): String? {
        // Example: an account at index 0 with a null or empty label gets the placeholder formatted
        // with 1, so numbering starts at one.
        return if (account.label.isNullOrEmpty()) {
            application.getString(
                CommonStringsBundle.account_label_placeholder,
                index + 1
            )
        } else {
            account.label
        }
    }

    /**
     * Stores the accounts from the response and removes the stored accounts that are no longer in it.
     *
     * @param response response from the PRR request
     */
    private suspend fun handleGetUserAccountsResponse(response: GetUserAccountsResponse) {
        // Computed before the upsert, so it reflects only rows stored before this response; an
        // empty response.accounts marks every stored account for deletion.
        val accountsToDelete = accountDao.getAll().filter { account ->
            response.accounts.none { it.id == account.commonAccountFieldsEntity.accountId }
        }
        // The accountsCanAdd value from the response is saved on the user before any account rows
        // change.
        userRepository.updateUser { it.copy(accountsCanAdd = response.accountsCanAdd) }
        userRepository.fetch()

        Logger2.info("Inserting the following accounts: ${response.accounts}")
        // Every upserted row gets a numbered placeholder label; see splitUserAccounts.
        val (common, teamAccounts, enterpriseAccounts) = splitUserAccounts(response.accounts)
        accountDao.upsertAccounts(common, teamAccounts, enterpriseAccounts)

        if (accountsToDelete.isEmpty()) {
            return
        }

        Logger2.info("Deleting the following accounts: $accountsToDelete")
        // Example: stored a (selected) and b, response holds only b; a is to be deleted, so b, the
        // first returned account, is selected, and its row already exists because of the upsert
        // above. An empty response leaves nothing to select.
        val selectedAccountToDelete = accountsToDelete.firstOrNull {
            it.commonAccountFieldsEntity.isSelected
        }
        if (selectedAccountToDelete != null) {
            response.accounts.firstOrNull()?.let { firstAccount ->
                selectWithoutLocking(firstAccount.id)
            }
        }

        // Rows go in one batch, then each removed id's threads, communication metadata,
        // notification settings and call settings are deleted one id at a time.
        accountDao.deleteByAccountIds(accountsToDelete.map { it.commonAccountFieldsEntity.accountId })
        accountsToDelete.forEach { accountEntity ->
            conversationThreadRepository.get()
                .deleteThreadsForAccount(accountEntity.commonAccountFieldsEntity.accountId)
            accountCommunicationsMetadataRepository.get()
                .deleteByAccountId(accountEntity.commonAccountFieldsEntity.accountId)
            accountNotificationSettingsRepository.get()
                .deleteAccount(accountId = accountEntity.commonAccountFieldsEntity.accountId)
            accountCallSettingsDao.get()
                .deleteByAccountId(accountEntity.commonAccountFieldsEntity.accountId)
        }
    }

    /**
     * Updates the active account in the repository.
     * This method should be called with the mutex held.
     *
     * @param accountId the ID of the account to make active.
     */
    private suspend fun selectWithoutLocking(accountId: String) {
        // Only the row with this id is marked selected (the DAO's deleteByAccountId runs "SET
        // isSelected = CASE WHEN accountId = ? ..."); the active account is then read back. If no
        // row matches the id, the state becomes `UnknownAccount` and the last-selected preference
        // is left unchanged.
        accountDao.deleteByAccountId(accountId)
        val account = accountDao.getFirst()?.toAccountModel()
        if (account != null) {
            selectedAccountState.value = account
            persistentUserPreferences.setLastSelectedAccountId(accountId)
        } else {
            selectedAccountState.value = UnknownAccount()
        }
    }

    /**
     * Builds the list loadAccounts returns straight from the server data rather than from the
     * database, so picture and label are empty, and isSelected compares against the active account
     * as it stands after handleGetUserAccountsResponse may have changed it.
     */
    private fun List<UserAccount>.mapUserAccounts(): List<Account2> = map { user ->
        CommonAccountFields(
            id = user.id,
            isLimited = user.isLimited,
            assignedPhoneNumber = user.assignedPhoneNumber,
            isSelected = user.id == getActiveAccount().id,
            picture = "",
            label = "",
            a2PStatus = A2pStatus.fromName(user.a2PStatus.orEmpty())
        )
    }

    private fun AccountEntity.toAccountModel(): Account2? {
        val commonAccountFields = CommonAccountFields(
            id = commonAccountFieldsEntity.accountId,
            isLimited = commonAccountFieldsEntity.isLimited,
            assignedPhoneNumber = commonAccountFieldsEntity.assignedPhoneNumber,
            isSelected = commonAccountFieldsEntity.isSelected,
            picture = commonAccountFieldsEntity.picture,
            label = commonAccountFieldsEntity.label,
            a2PStatus = A2pStatus.fromName(commonAccountFieldsEntity.a2pStatus)
        )
        val enterpriseFields = enterpriseAccountFieldsEntity
        val sharedFields = sharedAccountFieldsEntity

        // Example: a row with shared fields only gives a SharedAccount; a row with both shared and
        // enterprise fields gives null, which callers drop through mapNotNull or replace with
        // UnknownAccount.
        return when {
            // None of the optional specifications is provided
            enterpriseFields == null && sharedFields == null -> {
                RegularAccount(commonAccountFields = commonAccountFields)
            }

            // Enterprise Account
            enterpriseFields != null && sharedFields == null -> {
                EnterpriseAccount(commonAccountFields = commonAccountFields)
            }

            // Shared Account
            enterpriseFields == null && sharedFields != null -> {
                SharedAccount(
                    commonAccountFields = commonAccountFields,
                    userIsOwner = sharedFields.userIsOwner
                )
            }

            else -> null
        }
    }

    /**
     * A null expiration stays null; otherwise it is formatted with this pattern for the device's
     * default time zone, and the raw block status string is parsed by BlockStatus.getFromString.
     */
    private fun AccountStatusResult.toAccountStatusInfo(): BlockStatusInfo {
        val blockStatus = BlockStatus.getFromString(this.blockStatus)
        val formattedExpirationDate = expiration?.let { expirationDate ->
            expirationDate.formatUtcDateTime(
                format = "MMMM d, h:mm a",
                targetTimeZone = TimeZone.getDefault().id
            )
        }
        return BlockStatusInfo(
            blockStatus = blockStatus,
            expirationTime = formattedExpirationDate,
            link = link
        )
    }

    /**
     * Builds the three row lists upsertAccounts takes from server data: every account gets a
     * common row, and only an exact type of "team" or "enterprise" adds a shared or enterprise
     * row, so any other type reads back as a RegularAccount. Labels always come from position,
     * e.g. the third account gets the placeholder with 3.
     */
    private fun splitUserAccounts(accounts: List<UserAccount>): Triple<List<CommonAccountFieldsEntity>, List<SharedAccountFieldsEntity>, List<EnterpriseAccountFields>> {
        val commonAccountFieldsEntities = accounts.mapIndexed { index, account ->
            CommonAccountFieldsEntity(
                accountId = account.id,
                isLimited = account.isLimited,
                assignedPhoneNumber = account.assignedPhoneNumber,
                isSelected = account.id == getActiveAccount().id,
                picture = "",
                label = application.getString(
                    CommonStringsBundle.account_label_placeholder,
                    index + 1
                ),
                a2pStatus = account.a2PStatus.orEmpty()
            )
        }
        // Team accounts are stored as shared rows, so toAccountModel later reads them back as
        // SharedAccount.
        val sharedAccountEntities = accounts.filter { account ->
            account.type == AccountType.TEAM.nameKey
        }.map { account ->
            SharedAccountFieldsEntity(
                sharedAccountId = account.id,
                userIsOwner = account.isUserOwner
            )
        }
        val enterpriseAccountEntities = accounts.filter { account ->
            account.type == AccountType.ENTERPRISE.nameKey
        }.map { account ->
            EnterpriseAccountFields(
                enterpriseAccountId = account.id
            )
        }
        return Triple(commonAccountFieldsEntities, sharedAccountEntities, enterpriseAccountEntities)
    }

    /**
     * Counterpart of splitUserAccounts for app models: the subtype rather than a type string picks
     * the extra rows, non-empty labels are kept, and a2pStatus is stored by enum name so that
     * A2pStatus.fromName can parse it back.
     */
    private fun splitAccountModels(accounts: List<Account2>): Triple<List<CommonAccountFieldsEntity>, List<SharedAccountFieldsEntity>, List<EnterpriseAccountFields>> {
        val commonAccountFieldsEntities = accounts.mapIndexed { index, account ->
            CommonAccountFieldsEntity(
                accountId = account.id,
                isLimited = account.isLimited,
                assignedPhoneNumber = account.assignedPhoneNumber,
                isSelected = account.isSelected,
                picture = account.picture,
                label = getAccountLabel(
                    index = index,
                    account = account
                ).orEmpty(),
                a2pStatus = account.a2PStatus.name,
            )
        }
        val sharedAccountEntities = accounts.filterIsInstance<SharedAccount>().map { account ->
            SharedAccountFieldsEntity(
                sharedAccountId = account.id,
                userIsOwner = account.userIsOwner
            )
        }
        val enterpriseAccountEntities = accounts.filterIsInstance<EnterpriseAccount>().map { account ->
            EnterpriseAccountFields(
                enterpriseAccountId = account.id
            )
        }
        return Triple(commonAccountFieldsEntities, sharedAccountEntities, enterpriseAccountEntities)
    }

    override suspend fun saveAccounts(accounts: List<Account2>) = withContext(coroutineDispatcherProvider.ioDispatcher) {
        // Rows are built before the lock is taken so only the write is serialized;
        // handleUpdatedAccounts runs after release, so it may call locked methods here without
        // deadlocking.
        val (common, teamAccounts, enterpriseAccounts) = splitAccountModels(accounts)
        mutex.withLock {
            accountDao.upsertAccounts(
                common,
                teamAccounts,
                enterpriseAccounts
            )
        }
        handleUpdatedAccounts.get().invoke()
    }

    override suspend fun clearAccounts() = withContext(coroutineDispatcherProvider.ioDispatcher) {
        mutex.withLock {
            accountDao.deleteAll()
            // The init collector ignores an empty table because of filterNotNull, so this explicit
            // reset is what makes UnknownAccount active.
            selectedAccountState.value = UnknownAccount()
        }
    }

    override suspend fun getAccounts2(): List<Account2> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            mutex.withLock {
                accountDao.getAll().mapNotNull { it.toAccountModel() }
            }
        }

    suspend fun clearExcept(accountIds: List<String>) =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            mutex.withLock {
                // Example: stored ids a, b, c with accountIds [b] deletes a and c; ids in
                // accountIds that are not stored have no effect, and selectedAccountState is not
                // touched.
                accountDao.deleteByAccountIds(accountDao.getAll().map { it.commonAccountFieldsEntity.accountId } - accountIds.toSet())
            }
        }

    /**
     * Every caller gets the same shared flow: the database is observed only while someone
     * collects, plus STOP_TIMEOUT_MILLIS after the last collector leaves, and the latest list is
     * replayed to new collectors.
     */
    override fun accountsFlow(): Flow<List<Account2>> = accountsFlow

    suspend fun select(accountId: String) =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            mutex.withLock {
                // Holds the lock around selection, so this must not be called from code that
                // already holds the mutex.
                selectWithoutLocking(accountId)
            }
        }

    override suspend fun loadAccounts(): List<Account2> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            mutex.withLock {
                // The network request runs while the lock is held, so other locked calls wait for
                // the whole round trip.
                val result = prrRequestProvider.executeRequest(GET_USER_ACCOUNTS_PRR_TYPE)

                // An error, a response of the wrong type and any other result kind all return an
                // empty list and leave stored accounts unchanged.
                when (result) {
                    is RequestResult.ErrorResult -> {
                        Logger2.error("GET_USER_ACCOUNTS error: ${result.error}")
                        return@withContext emptyList()
                    }

                    is RequestResult.SuccessResult -> {
                        Logger2.info("GET_USER_ACCOUNTS success: ${result.response}")
                        val response = result.response
                        if (response !is GetUserAccountsResponse) {
                            Logger2.error("GET_USER_ACCOUNTS success but has the wrong response: ${result.response}")
                            return@withContext emptyList()
                        }

                        handleGetUserAccountsResponse(response)
                        response.accounts.mapUserAccounts()
                    }

                    else -> emptyList()
                }
            }
        }

    override fun getActiveAccount(): Account2 {
        // Non-suspending and lock-free: returns the last value set by the init collector, a
        // selection or a reset, which is UnknownAccount until an active row has been observed.
        return selectedAccountState.value
    }

    override fun activeAccountFlow(): Flow<Account2> {
        return selectedAccountState
    }

    /**
     * An id with no stored account gives the `UnknownAccount` placeholder.
     */
    override suspend fun getAccount(accountId: String?): Account2 =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            mutex.withLock {
                // Tries the shared list first; firstOrNull subscribes and waits for its first
                // list, starting the database observation if nobody else collects. A null id skips
                // the direct query and goes straight to the placeholder.
                accountsFlow.firstOrNull()?.firstOrNull { it.id == accountId }
                    ?: accountId?.let { accountDao.getByAccountId(it)?.toAccountModel() }
                    ?: UnknownAccount()
            }
        }

    /**
     * A null id asks about the active account.
     */
    override suspend fun getBlockStatusInfo(accountId: String?): OperationResult<BlockStatusInfo?> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Runs without the mutex since it reads only the network and in-memory state; the
            // fallback id is taken from the active account at call time.
            when (val result = accountNetworkApi.getAccountStatus(accountId ?: getActiveAccount().id)) {
                is Result.Success -> OperationResult.Success(result.data.toAccountStatusInfo())
                is Result.Error -> OperationResult.Failure(
                    message = result.message
                )
            }
        }

    /**
     * Makes the stored account with this id the active one (its callers save an account, or pick
     * one, and then make it active); an id with no stored account leaves `UnknownAccount` active.
     */
    override suspend fun removeAccount(accountId: String?) {
        // A null id does nothing.
        accountId?.let { select(it) }
    }

    override suspend fun removeAccounts(accountIds: List<String>) =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            mutex.withLock {
                accountDao.deleteByAccountIds(accountIds)
                // The state is reset only when the active account is among the deleted ids;
                // otherwise it stays as it was.
                if (getActiveAccount().id in accountIds) {
                    selectedAccountState.value = UnknownAccount()
                }
            }
        }

    /**
     * Raw type strings compared with UserAccount.type in splitUserAccounts; the match is exact and
     * case-sensitive.
     */
    private enum class AccountType(val nameKey: String) {
        TEAM("team"),
        ENTERPRISE("enterprise"),
    }

    /**
     * Placeholder active account used before any row is observed and after clearing or deleting
     * the active account, delegating every Account2 member to the wrapped fields. Being a data
     * class, two default instances are equal, so repeated resets emit no new value from the
     * StateFlow.
     */
    private data class UnknownAccount(
        private val commonAccountFields: CommonAccountFields = CommonAccountFields("", true)
    ) : Account2 by commonAccountFields

    companion object {
        private const val STOP_TIMEOUT_MILLIS = 5000L

        /**
         * Request type key passed to executeRequest in loadAccounts.
         */
        private const val GET_USER_ACCOUNTS_PRR_TYPE = "get_user_accounts"
    }
}
