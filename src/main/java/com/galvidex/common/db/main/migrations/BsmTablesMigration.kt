/*
 * Adds three SQLite tables whose column names come from the InAppMessageColumn,
 * LegacyMessageColumn and ConversationColumn constants, plus a unique index on the in-app backend
 * id. Once that schema exists, migrateData hands the same database to the injected
 * BSMDbTriggerCreator and then to BSMDBDataCopyAndDeletion. It logs each step through Logger2 with
 * one shared prefix.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import com.galvidex.common.db.main.database.BSMDbTriggerCreator
import com.galvidex.common.db.main.migrations.usecase.BSMDBDataCopyAndDeletion
import androidx.sqlite.db.SupportSQLiteDatabase
import logging.Logger2
import storage.schema.ConversationColumn
import storage.schema.InAppMessageColumn
import storage.schema.LegacyMessageColumn

class BsmTablesMigration(
    analytics: AnalyticsLogger2,
    private val triggerCreator: BSMDbTriggerCreator,
    private val mainDBBSMTableMigration: BSMDBDataCopyAndDeletion
) : AnalyticsMigration(42, 43, analytics) {

    companion object {}

    private fun log(message: String) {
        Logger2.e("BSM_Main_DBMigration $message")
    }

    /**
     * Tables and the index are created before the trigger creator and the data copy run. Each
     * 'Successfully' message is logged only if the call before it returns. If a call throws, the
     * later steps do not run.
     */
    override fun migrateData(database: SupportSQLiteDatabase) {
        log("Migrating 42 to 43")

        // Every column is NOT NULL with no default, so an insert must supply each value other than
        // the id. The AUTOINCREMENT key means SQLite never hands out the id of a deleted row
        // again.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS bsm_info(
                ${InAppMessageColumn.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                ${InAppMessageColumn.BACKEND_ID} TEXT NOT NULL,
                ${InAppMessageColumn.MESSAGE} TEXT NOT NULL,
                ${InAppMessageColumn.CTA_TEXT} TEXT NOT NULL,
                ${InAppMessageColumn.CTA_URL} TEXT NOT NULL,
                ${InAppMessageColumn.PRIORITY} INTEGER NOT NULL,
                ${InAppMessageColumn.DISPLAY_DURATION} INTEGER NOT NULL,
                ${InAppMessageColumn.TIMESTAMP} INTEGER NOT NULL,
                ${InAppMessageColumn.EXPIRATION_TIMESTAMP} INTEGER NOT NULL,
                ${InAppMessageColumn.REPORT_ON_BRAZE} INTEGER NOT NULL,
                ${InAppMessageColumn.IS_DISMISSABLE} INTEGER NOT NULL,
                ${InAppMessageColumn.BRAZE_METADATA} TEXT NOT NULL
            )
        """.trimIndent()
        )

        // With this index, inserting a second bsm_info row with an existing backend id fails with
        // a constraint error unless the insert names a conflict policy.
        database.execSQL(
            """
                CREATE UNIQUE INDEX bsm_info_backend_id_index ON 
                    bsm_info 
                    (${InAppMessageColumn.BACKEND_ID})
            """.trimIndent()
        )

        // All fourteen bsm_message columns are NOT NULL. The thread id is stored as TEXT and has
        // no foreign key to another table.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS bsm_message(
                ${LegacyMessageColumn.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                ${LegacyMessageColumn.BACKEND_ID} TEXT NOT NULL,
                ${LegacyMessageColumn.THREAD_ID} TEXT NOT NULL,
                ${LegacyMessageColumn.INBOX_PREVIEW_TEXT} TEXT NOT NULL,
                ${LegacyMessageColumn.MESSAGE_TEXT} TEXT NOT NULL,
                ${LegacyMessageColumn.MEDIA_URL} TEXT NOT NULL,
                ${LegacyMessageColumn.MEDIA_PATH} TEXT NOT NULL,
                ${LegacyMessageColumn.MEDIA_CLICK_URL} TEXT NOT NULL,
                ${LegacyMessageColumn.STATUS} INTEGER NOT NULL,
                ${LegacyMessageColumn.TIMESTAMP} INTEGER NOT NULL,
                ${LegacyMessageColumn.TYPE} INTEGER NOT NULL,
                ${LegacyMessageColumn.DISPLAY_DURATION} INTEGER NOT NULL,
                ${LegacyMessageColumn.EXPIRATION_TIMESTAMP} INTEGER NOT NULL,
                ${LegacyMessageColumn.BRAZE_METADATA} TEXT NOT NULL
            )
        """.trimIndent()
        )

        // Unlike bsm_info, bsm_brand gets no unique index on its backend id, so the schema does
        // not reject repeated backend ids.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS bsm_brand(
                ${ConversationColumn.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                ${ConversationColumn.BACKEND_ID} TEXT NOT NULL,
                ${ConversationColumn.NAME} TEXT NOT NULL,
                ${ConversationColumn.PICTURE_URL} TEXT NOT NULL,
                ${ConversationColumn.PICTURE_PATH} TEXT NOT NULL,
                ${ConversationColumn.TIMESTAMP} INTEGER NOT NULL,
                ${ConversationColumn.UNREAD_COUNT} INTEGER NOT NULL
            )
        """.trimIndent()
        )

        log("Adding Triggers")
        triggerCreator.createTriggers(database)
        log("Triggers Added Successfully")
        log("Migrating Data")
        mainDBBSMTableMigration.migrate(database)
        log("Data Migrated Successfully")
    }

}
