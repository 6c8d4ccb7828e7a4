/*
 * Supplies the MessageDao of the MainRoomDatabase that Toothpick injects into the constructor, as
 * a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.MessageDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BSMMessageDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<MessageDao> {
    /**
     * Nothing is cached; each call asks the database.
     */
    override fun get(): MessageDao = mainRoomDatabase.messageDao()
}
