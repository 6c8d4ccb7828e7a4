/*
 * Supplies the AccountDao of the injected MainRoomDatabase through the javax.inject Provider
 * interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.AccountDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

/**
 * Marked singleton, so the injector reuses one instance, built through the constructor from the
 * MainRoomDatabase.
 */
@Singleton
@InjectConstructor
class AccountDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<AccountDao> {
    override fun get(): AccountDao = mainRoomDatabase.accountDao()
}
