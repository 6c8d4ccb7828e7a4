/*
 * Supplies the RecipientDao of the MainRoomDatabase that Toothpick injects into the constructor,
 * as a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.RecipientDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BSMThreadDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<RecipientDao> {
    /**
     * Each call goes to the database; this class holds no DAO.
     */
    override fun get(): RecipientDao = mainRoomDatabase.recipientDao()
}
