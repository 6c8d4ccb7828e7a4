/*
 * Supplies the GroupStateDao to injection, taken from the main Room database.
 */
package com.galvidex.common.db.main.daos.providers

import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.daos.GroupStateDao
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class GroupMemberDaoProvider(
    private val mainRoomDatabase: MainRoomDatabase
) : Provider<GroupStateDao> {
    /**
     * Each call asks the database again; the provider itself keeps no DAO.
     */
    override fun get(): GroupStateDao = mainRoomDatabase.groupStateDao()
}
