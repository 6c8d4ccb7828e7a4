/*
 * Supplies the ReceiptDao of the MainRoomDatabase that Toothpick injects into the constructor, as
 * a Provider.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.ReceiptDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class BroadcastRecipientListDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<ReceiptDao> {
    /**
     * Each call asks the database afresh.
     */
    override fun get(): ReceiptDao = mainRoomDatabase.receiptDao()
}
