/*
 * A Room callback that installs the main database's SQL triggers once when the database is first
 * created. It installs them again on the first open after Room has wiped the schema through a
 * destructive migration, and then runs a full resync through DatabaseResyncer. The two steps share
 * the destructiveMigrationInProgress flag, which onDestructiveMigration sets and onOpen clears, so
 * the code relies on Room calling onOpen after the destructive migration has finished.
 */
package com.galvidex.common.db.main

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.common.db.main.database.BSMDbTriggerCreator
import javax.inject.Inject
import logging.Logger2
import app.messaging2.DatabaseResyncer

class MainRoomDatabaseCreationCallback @Inject constructor(
    private val resyncDatabaseAfterDestructiveMigration: DatabaseResyncer,
    private val bsmDbTriggerCreator: BSMDbTriggerCreator
) : RoomDatabase.Callback() {

    /**
     * Held in memory only; it records that the next onOpen must rebuild the triggers and resync.
     */
    private var destructiveMigrationInProgress: Boolean = false

    /**
     * The three statements below use IF NOT EXISTS, so running them on a schema that already has
     * those triggers leaves the existing ones as they are.
     */
    private fun createTriggers(db: SupportSQLiteDatabase) {
        bsmDbTriggerCreator.createTriggers(db)

        db.execSQL(
            """
        CREATE TRIGGER IF NOT EXISTS delete_latest_conversation_item_id
        AFTER UPDATE OF sync_state ON conversation_item WHEN NEW.sync_state = 4
        BEGIN
            UPDATE new_thread
            SET latest_conversation_item_id = NULL
                WHERE latest_conversation_item_id = OLD._id;
        END
    """
        )

        // The trigger's own UPDATE is also an update on contact_address; the test on
        // OLD.last_modified_time skips rows already stamped with the current time.
        db.execSQL(
            """
        CREATE TRIGGER IF NOT EXISTS contact_address_last_modified_time_trigger 
        AFTER UPDATE ON contact_address
        BEGIN
            UPDATE contact_address SET last_modified_time = CURRENT_TIMESTAMP
            WHERE _id = OLD._id AND OLD.last_modified_time != CURRENT_TIMESTAMP;
        END
    """
        )

        db.execSQL(
            """
        CREATE TRIGGER IF NOT EXISTS update_thread_type
        AFTER UPDATE OF message_type ON conversation_item WHEN NEW.message_type = 11
        BEGIN
            UPDATE new_thread
            SET thread_type = 2
            WHERE latest_conversation_item_id = OLD._id;
        END
    """
        )
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        createTriggers(db)
    }

    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
        super.onDestructiveMigration(db)
        Logger2.e("Failed to cleanly migrate from ${db.version} - Destructive Migration started")
        destructiveMigrationInProgress = true
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)
        if (destructiveMigrationInProgress) {
            Logger2.e("Trigger creation post-destructive migration invoked")
            createTriggers(db)
            resyncDatabaseAfterDestructiveMigration.syncDatabase()
            destructiveMigrationInProgress = false
        }
    }
}
