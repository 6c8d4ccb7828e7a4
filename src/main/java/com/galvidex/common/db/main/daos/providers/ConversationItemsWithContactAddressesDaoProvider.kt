/*
 * Supplies the AccountAddressDao of the MainRoomDatabase that Toothpick injects into the
 * constructor, through the javax.inject Provider interface.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.AccountAddressDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class ConversationItemsWithContactAddressesDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<AccountAddressDao> {
    /**
     * Each call asks the database afresh.
     */
    override fun get(): AccountAddressDao = mainRoomDatabase.accountAddressDao()
}
