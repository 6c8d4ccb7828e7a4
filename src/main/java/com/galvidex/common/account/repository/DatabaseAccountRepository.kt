/*
 * Stores and loads accounts through AccountDao by mapping between domain Account models and
 * database entities. Saving splits each account into a base AccountEntity plus a PhoneEntity or
 * BsmEntity keyed by the account id, then passes all three lists to a single insertAll call.
 * Loading reverses this: each joined row becomes a BaseAccount, and the subtype is chosen by which
 * linked entity is present.
 */
package com.galvidex.common.account.repository

import com.galvidex.common.db.main.daos.AccountDao
import javax.inject.Inject
import com.galvidex.base.coroutines.DispatcherQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import accountentities.AccountEntity
import accountentities.BsmEntity
import accountentities.PhoneEntity
import accountdata.AccountRepository
import accountmodels.Account
import accountmodels.BaseAccount
import accountmodels.BsmAccount
import accountmodels.DefaultAccount
import accountmodels.PhoneAccount

class DatabaseAccountRepository @Inject constructor(
    private val accountDao: AccountDao,
    @DispatcherQualifier private val ioDispatcher: CoroutineDispatcher,
): AccountRepository {

    override suspend fun deleteAll() {
        accountDao.deleteAll()
    }

    override suspend fun saveAccounts(accounts: List<Account>) {
        // Every account gets a base row whatever its subtype; a DefaultAccount gets no other row,
        // and its type is recovered on load because both linked entities are absent.
        val accountEntities = accounts.map { account ->
            AccountEntity(
                id = account.id,
                rawName = account.rawName,
                deviceId = account.deviceId
            )
        }

        // Only PhoneAccount carries extra data (userId); a BsmEntity holds nothing but the account
        // id, so its presence alone marks the subtype.
        val phoneAccounts = accounts.filterIsInstance<PhoneAccount>().map { phoneAccount ->
            PhoneEntity(
                accountId = phoneAccount.id,
                userId = phoneAccount.userId
            )
        }

        val bsmAccounts = accounts.filterIsInstance<BsmAccount>().map { bsmAccount ->
            BsmEntity(
                accountId = bsmAccount.id
            )
        }

        accountDao.insertAll(
            accounts = accountEntities,
            phoneAccounts = phoneAccounts,
            bsmAccounts = bsmAccounts
        )
    }

    override suspend fun getAll(): List<Account> = withContext(ioDispatcher) {
        accountDao.getAllWithRelations().mapNotNull { accountRelation ->
            val baseAccount = accountRelation.account.run {
                BaseAccount(
                    id = id,
                    rawName = rawName,
                    deviceId = deviceId
                )
            }

            val bsmAccount = accountRelation.bsmEntity
            val phoneAccount = accountRelation.phoneEntity

            // Example: a row with a phone entity of userId 7 and no BSM entity becomes
            // PhoneAccount(userId = 7). A row with both entities falls to else and is dropped by
            // mapNotNull.
            when {
                bsmAccount == null && phoneAccount == null -> DefaultAccount(account = baseAccount)
                bsmAccount != null && phoneAccount == null -> BsmAccount(account = baseAccount)
                bsmAccount == null && phoneAccount != null -> PhoneAccount(
                    account = baseAccount,
                    userId = phoneAccount.userId
                )
                else -> null
            }
        }
    }
}
