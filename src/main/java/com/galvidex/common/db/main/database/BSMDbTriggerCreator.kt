/*
 * Installs three SQLite triggers that keep bsm_brand.unread_count equal to the number of
 * bsm_message rows with status 1 whose thread_id matches that brand's backend_id. Each trigger
 * recounts for every bsm_brand row after an insert, an update of status, or a delete on
 * bsm_message. IF NOT EXISTS lets createTriggers run again on a database that already has them.
 */
package com.galvidex.common.db.main.database

import androidx.sqlite.db.SupportSQLiteDatabase

import javax.inject.Inject

class BSMDbTriggerCreator @Inject constructor() {

    fun createTriggers(db: SupportSQLiteDatabase) {
        // A brand with no status-1 messages gets 0, because COUNT over no rows returns 0 rather
        // than NULL.
        val bsmMessageInsertTrigger =
            """
    CREATE TRIGGER IF NOT EXISTS bsm_message_insert 
    AFTER INSERT ON bsm_message
    BEGIN 
    UPDATE bsm_brand SET unread_count = 
        (
            SELECT COUNT(bsm_message._id) 
            FROM bsm_message 
            WHERE thread_id = bsm_brand.backend_id AND status = 1
        );
     END
    """

        // Fires only when status is among the updated columns.
        val bsmMessageUpdateTrigger =
            """
    CREATE TRIGGER IF NOT EXISTS bsm_message_update 
    AFTER UPDATE OF status ON bsm_message
    BEGIN 
    UPDATE bsm_brand SET unread_count = 
        (
            SELECT COUNT(bsm_message._id) 
            FROM bsm_message 
            WHERE thread_id = bsm_brand.backend_id AND status = 1
        );
     END
    """

        val bsmMessageDeleteTrigger =
            """
    CREATE TRIGGER IF NOT EXISTS bsm_message_delete 
    AFTER DELETE ON bsm_message 
    BEGIN 
    UPDATE bsm_brand SET unread_count = 
        (
            SELECT COUNT(bsm_message._id) 
            FROM bsm_message 
            WHERE thread_id = bsm_brand.backend_id AND status = 1
        );
     END
    """

        db.execSQL(bsmMessageInsertTrigger)
        db.execSQL(bsmMessageUpdateTrigger)
        db.execSQL(bsmMessageDeleteTrigger)
    }

}
