/*
 * Supplies the ConversationMediaDao of the MainRoomDatabase that Toothpick injects into the
 * constructor, through the javax.inject Provider interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ConversationMediaDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BSMThreadMessageDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ConversationMediaDao> {
    /**
     * Each call asks the database afresh.
     */
    override fun get(): ConversationMediaDao = mainRoomDatabase.conversationMediaDao()
}
