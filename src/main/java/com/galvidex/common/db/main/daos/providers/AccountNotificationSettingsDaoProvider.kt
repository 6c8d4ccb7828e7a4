/*
 * Supplies the AccountSessionDao of the injected MainRoomDatabase as a Provider;
 * BroadcastInboxDaoProvider hands out the same DAO type.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.AccountSessionDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class AccountNotificationSettingsDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<AccountSessionDao> {
    /**
     * Each call asks the database; nothing is kept here.
     */
    override fun get(): AccountSessionDao = mainRoomDatabase.accountSessionDao()
}
