/*
 * Supplies the ReadMarkerDao of the MainRoomDatabase that Toothpick injects into the constructor,
 * as a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ReadMarkerDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BroadcastRecipientListPhoneNumberDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ReadMarkerDao> {
    /**
     * Each call asks the database; nothing is kept.
     */
    override fun get(): ReadMarkerDao = mainRoomDatabase.readMarkerDao()
}
