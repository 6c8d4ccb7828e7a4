/*
 * Supplies the ExpiringInfoDao of the MainRoomDatabase that Toothpick injects into the
 * constructor, as a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ExpiringInfoDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BSMInfoDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ExpiringInfoDao> {
    /**
     * Returns whatever expiringInfoDao() gives on each call; no copy is kept here.
     */
    override fun get(): ExpiringInfoDao = mainRoomDatabase.expiringInfoDao()
}
