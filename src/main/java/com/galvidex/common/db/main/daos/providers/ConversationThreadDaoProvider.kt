/*
 * Supplies the ThreadDao of the MainRoomDatabase that Toothpick injects into the constructor, as a
 * Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ThreadDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class ConversationThreadDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ThreadDao> {
    /**
     * Each call asks the database afresh.
     */
    override fun get(): ThreadDao = mainRoomDatabase.threadDao()
}
