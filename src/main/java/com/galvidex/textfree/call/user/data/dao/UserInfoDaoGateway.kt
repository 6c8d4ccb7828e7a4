/*
 * Reads and writes per-user info records in the textfree database, running each access through
 * coreDbHandler.executeWithRetry on the lazily obtained database. An update is a
 * read-modify-write: the stored snapshot is loaded, changed by updateInfo, and its whole info
 * value is saved back.
 */
package com.galvidex.textfree.call.user.data.dao

import com.galvidex.textfree.call.beans.UserInfoSnapshot
import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.user.data.repository.UserInfoDao
import com.galvidex.textfree.call.util.coredb.CoreDbHandler

import logging.Logger2 as Logger

import toothpick.InjectConstructor
import toothpick.Lazy

@InjectConstructor
class UserInfoDaoGateway(
    private val coreDbHandler: CoreDbHandler,
    private val textFreeDatabase: Lazy<TextfreeDatabase>
) : UserInfoDao {

    override fun updateUserInfo(infoKey: String, value: Any?, userId: String) {
        // The stored snapshot is loaded first because saveUserInfo writes the snapshot's entire
        // info() value, not only the changed key.
        getUserInfo(userId).apply {
            Logger.assertCondition(!userId().isNullOrBlank(), "userId is null or empty")
            updateInfo(infoKey, value)

            coreDbHandler.executeWithRetry(textFreeDatabase.get()) {
                it.saveUserInfo(userId(), info())
            }
        }
    }

    override fun getUserInfo(userID: String): UserInfoSnapshot {
        Logger.assertCondition(userID.isNotBlank(), "userId is empty or null")
        return coreDbHandler.executeWithRetry(textFreeDatabase.get()) { dbManager ->
            val info = dbManager.getUserInfoCursor(userID)?.use {
                // Only the first row is used, and column 1 holds the info string; a null cursor or
                // an empty result gives a snapshot with null info.
                if (it.moveToFirst()) it.getString(1) else null
            }
            UserInfoSnapshot(userID, info)
        }
    }

    override fun getCount(): Int =
        coreDbHandler.executeWithRetry(textFreeDatabase.get()) { dbManager ->
            dbManager.getUserInfoCountCursor().use {
                // An empty result counts as 0.
                if (it.moveToFirst()) it.getInt(0) else 0
            }
        } as Int
}
