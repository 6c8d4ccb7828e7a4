/*
 * Supplies the ContactDao of the MainRoomDatabase that Toothpick injects into the constructor, as
 * a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ContactDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class ContactDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ContactDao> {
    /**
     * Each call asks the database.
     */
    override fun get(): ContactDao = mainRoomDatabase.contactDao()
}
