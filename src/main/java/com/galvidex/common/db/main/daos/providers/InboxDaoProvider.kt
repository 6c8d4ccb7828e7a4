/*
 * Supplies the ConversationMediaPreviewDao of the MainRoomDatabase that Toothpick injects into the
 * constructor, through the javax.inject Provider interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ConversationMediaPreviewDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class InboxDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ConversationMediaPreviewDao> {
    /**
     * Each call asks the database; this class keeps no DAO.
     */
    override fun get(): ConversationMediaPreviewDao = mainRoomDatabase.conversationMediaPreviewDao()
}
