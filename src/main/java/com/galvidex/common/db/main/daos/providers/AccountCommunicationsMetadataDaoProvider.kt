/*
 * Supplies the AccountCommunicationsMetadataDao of the MainRoomDatabase that Toothpick injects
 * into the constructor, through the javax.inject Provider interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class AccountCommunicationsMetadataDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<AccountCommunicationsMetadataDao> {
    /**
     * Each call asks the database afresh; this class keeps no DAO.
     */
    override fun get(): AccountCommunicationsMetadataDao = mainRoomDatabase.accountCommunicationsMetadataDao()
}
