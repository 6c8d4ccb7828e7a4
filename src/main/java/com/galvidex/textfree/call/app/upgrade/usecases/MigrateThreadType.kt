package com.galvidex.textfree.call.app.upgrade.usecases

import com.galvidex.common.db.main.daos.ThreadDao
import javax.inject.Inject

/**
 * Migrates conversation threads types.
 */
class MigrateThreadType @Inject constructor(
    private val conversationThreadDao: ThreadDao
) {
    /**
     * Migrates conversation thread type.
     */
    suspend fun migrate() {
        conversationThreadDao.countAll()
    }
}
