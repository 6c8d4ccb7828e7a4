/*
 * Copies each account's new-user flag from a map of user IDs to JSON account strings into
 * persistent user preferences.
 */
package com.galvidex.common.db

import callbacks.ParamsHandler
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import javax.inject.Inject
import org.json.JSONObject

class DBDataMigration49To50Impl @Inject constructor(
    private val persistentUserPreferences: PersistentUserPreferences
) : ParamsHandler {

    private val newUserKey = "key_new_user"

    override fun handleParams(userInfoMap: Map<String, String>) {
        userInfoMap.forEach { (userId, accountInfo) ->
            persistentUserPreferences.setNewUser(
                userID = userId,
                isNew = readBooleanFlag(key = newUserKey, info = accountInfo)
            )
        }
    }

    /**
     * optBoolean gives false when the key is absent or not boolean, so such accounts are stored as
     * not new. Malformed JSON makes the JSONObject constructor throw, which stops handleParams
     * partway.
     */
    fun readBooleanFlag(key: String, info: String) = JSONObject(info).optBoolean(key)
}
