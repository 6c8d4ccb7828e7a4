/*
 * Supplies the ConversationItemDao of the MainRoomDatabase that Toothpick injects into the
 * constructor, as a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ConversationItemDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class ConversationItemDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ConversationItemDao> {
    /**
     * Nothing is cached; each call asks the database.
     */
    override fun get(): ConversationItemDao = mainRoomDatabase.conversationItemDao()
}
