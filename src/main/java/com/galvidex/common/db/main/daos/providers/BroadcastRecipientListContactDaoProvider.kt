/*
 * Supplies the ReactionDao of the MainRoomDatabase that Toothpick injects into the constructor, as
 * a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ReactionDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BroadcastRecipientListContactDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ReactionDao> {
    /**
     * Nothing is cached here; each call asks the database.
     */
    override fun get(): ReactionDao = mainRoomDatabase.reactionDao()
}
