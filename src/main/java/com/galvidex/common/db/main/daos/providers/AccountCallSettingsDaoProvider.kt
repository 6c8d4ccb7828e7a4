/*
 * Supplies the AccountCallSettingsDao of the MainRoomDatabase that Toothpick injects into the
 * constructor, through the javax.inject Provider interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.AccountCallSettingsDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class AccountCallSettingsDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<AccountCallSettingsDao> {
    /**
     * Nothing is cached here; each call asks the database.
     */
    override fun get(): AccountCallSettingsDao = mainRoomDatabase.accountCallSettingsDao()
}
