/*
 * Supplies the DraftDao of the injected MainRoomDatabase through the javax.inject Provider
 * interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.DraftDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BroadcastMessageDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<DraftDao> {
    /**
     * Each call asks the database; no DAO is stored in this class.
     */
    override fun get(): DraftDao = mainRoomDatabase.draftDao()
}
