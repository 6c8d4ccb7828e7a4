/*
 * Supplies the ArchiveDao of the injected MainRoomDatabase through the javax.inject Provider
 * interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ArchiveDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

/**
 * Marked singleton, so the injector reuses one instance, built through the constructor.
 */
@Singleton
@InjectConstructor
class BroadcastRecipientListTagDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ArchiveDao> {
    override fun get(): ArchiveDao = mainRoomDatabase.archiveDao()
}
