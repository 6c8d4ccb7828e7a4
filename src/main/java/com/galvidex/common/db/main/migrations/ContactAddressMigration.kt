/*
 * Moves the main database from schema version 34 to 35 through the AnalyticsMigration base, which
 * receives both version numbers and the analytics logger. migrateData rebuilds three tables the
 * same way: create temp_table with the new column set, copy the rows across, drop the old table,
 * then rename temp_table into its place. Both rebuild helpers reuse the name temp_table, so each
 * rebuild must finish its rename before the next one starts; the calls here run one after another.
 * Once the tables are rebuilt, the addressing and inbox views are dropped and recreated against
 * the new contact_address columns.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase

/**
 * Migration from version 34 to 35: rebuilds the contact_address, purchases and user_info tables
 * and recreates the addressing and inbox views.
 */
class ContactAddressMigration(analytics: AnalyticsLogger2) : AnalyticsMigration(34, 35, analytics= analytics) {
    /**
     * The order matters: the tables are rebuilt first, and the views that read contact_address are
     * recreated only after that table has its final shape and name.
     */
    override fun migrateData(database: MainDatabase) {
        // contact_address uses its own helper because its column list carries a spec-less entry
        // and is formatted differently from the generic rebuildTable path.
        rebuildContactAddressTable(database)
        // The key column defaults to orderId, the first pair. Its spec has no NOT NULL, so it
        // becomes "orderId TEXT NOT NULL PRIMARY KEY", and any old rows whose orderId is null are
        // left out of the copy.
        rebuildTable(database,"purchases", listOf(
            "orderId" to "TEXT PRIMARY KEY",
            "signed_data" to "TEXT",
            "signature" to "TEXT",
            "state" to "INTEGER",
        ))
        // Same treatment as purchases: user_id becomes "TEXT NOT NULL PRIMARY KEY", and rows with
        // a null user_id are not carried over.
        rebuildTable(database, "user_info", listOf(
            "user_id" to "TEXT PRIMARY KEY",
            "info" to "TEXT"))
        // Both views select from contact_address, so they are built only after it has been renamed
        // back into place.
        createAddressingView(database)
        createInboxView(database)

    }

    /**
     * Builds `addressing` as a UNION ALL of two branches. The first gives one row per
     * contact_address of address_type 1 or 2 that has a name or a native contact id and a
     * server_sync_state other than 8. The second gives one row per group. display_name trims
     * native first plus last name, turns an empty result into NULL, and then falls back to the
     * server names. For example, native "Ann" and NULL gives "Ann " and then "Ann", while both
     * NULL gives "" and then NULL, which moves on to the server pair. image_uri prefers
     * server_picture_url, then a contacts content URI when native_picture_version > 0, else ''.
     */
    private fun createAddressingView(database: MainDatabase) {
        database.execSQL("DROP VIEW IF EXISTS addressing")
        // In the group branch, the inner query joins groups to group_members to contact_address on
        // address_e164 and groups by (address_e164, group). With SQLite's bare-column rule
        // alongside MAX, the other columns come from the row with the largest native_address_id.
        // The outer GROUP BY then joins member names and pictures with ", " and counts them. A
        // member falls back to address_e164 when it has no name.
        val createAddressingViewSql = StringBuilder()
           .append("CREATE VIEW `addressing` AS ")
            .append(
                """SELECT contact_address._id AS _id,
        IFNULL(
            NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),
            NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')
        ) AS display_name,
        NULL AS members,
        NULL AS group_members_pics,
        IFNULL(contact_address.address_e164, contact_address.address) AS address,
        contact_address.native_contact_id AS native_contact_id,
        0 AS group_members_count,
        COALESCE(
            contact_address.server_picture_url, 
            CASE
                WHEN contact_address.native_picture_version > 0
                    THEN "content://com.android.contacts/contacts/" || contact_address.native_contact_id || 
                        '/' || "display_photo" || ";" || contact_address.native_contact_id ||
                        ';' || contact_address.native_picture_version
                ELSE
                    NULL
            END
            ,''
        ) image_uri,
        address_type,
        address_label,
        custom_address_label,
        onnet_status,
        is_favorite,
        0 AS is_group,
        contact_address.pin_position AS pin_position,
        native_address_id,
        0 AS group_id_for_grouping,
        company_name,
        company_server_id,
        company_email,
        organization_name,
        blocked_status
        FROM contact_address
        WHERE ( contact_address.address_type = 1 OR contact_address.address_type = 2 )
            AND (display_name IS NOT NULL OR native_contact_id IS NOT NULL )
            AND server_sync_state != 8
        UNION ALL
            SELECT
                addressing_group_id AS _id,
                GROUP_CONCAT(display_name, ", ") AS display_name,
                GROUP_CONCAT(members, ", ") AS members,
                GROUP_CONCAT(group_members_pics, ", ") AS group_members_pics,
                group_address AS address,
                NULL AS native_contact_id,
                COUNT(group_members_id) AS group_members_count,
                NULL AS image_uri,
                address_type,
                address_label,
                custom_address_label,
                onnet_status,
                0 AS is_favorite,
                1 AS is_group,
                -1 AS pin_position, 
                -1 AS native_address_id,
                addressing_group_id AS group_id_for_grouping,
                NULL AS company_name,
                NULL AS company_server_id,
                NULL AS company_email,
                NULL AS organization_name,
                0 AS blocked_status
            FROM (
                SELECT
                    *,
                    groups._id AS addressing_group_id,
                    IFNULL(
                        NULLIF(TRIM(
                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),
                        NULLIF(TRIM(
                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')
                    ) AS display_name,
                    IFNULL(
                        NULLIF(IFNULL(NULLIF(TRIM(
                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name,'')), ''), IFNULL(contact_address.address_e164, '')),''),
                        NULLIF(IFNULL(NULLIF(TRIM(
                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name,'')), ''), IFNULL(contact_address.address_e164, '')),'')
                    ) AS members,
                    COALESCE(
                        contact_address.server_picture_url, 
                        CASE
                            WHEN contact_address.native_picture_version > 0
                                THEN "content://com.android.contacts/contacts/" || contact_address.native_contact_id || 
                                    '/' || "display_photo" || ";" || contact_address.native_contact_id ||
                                    ';' || contact_address.native_picture_version
                            ELSE
                                NULL
                        END
                        ,''
                    ) AS group_members_pics,
                    group_members._id AS group_members_id
                FROM groups
                    INNER JOIN group_members ON group_members.group_id = groups._id
                    INNER JOIN contact_address ON contact_address.address_e164 = group_members.address
                WHERE server_sync_state != 8
                GROUP BY contact_address.address_e164, groups._id
                HAVING MAX(contact_address.native_address_id)
                OR contact_address.native_address_id IS NULL
            ) 
        GROUP BY group_id_for_grouping""".trimIndent()
           )
           .toString()
        // The view is dropped beforehand, so running this statement again does not fail on an
        // existing `addressing`.
        database.execSQL(createAddressingViewSql)

    }

    /**
     * Rebuilds contact_address with a fixed column list. Each pair is turned into "name spec"
     * through Pair.toString, which gives "(name, spec)", and then the parentheses and commas are
     * stripped. For example, "(_id, INTEGER PRIMARY KEY)" becomes "_id INTEGER PRIMARY KEY". That
     * stripping also removes any parentheses or commas inside a spec, so no spec here may contain
     * them. last_modified_time has an empty spec and is written as "last_modified_time INTEGER"
     * instead.
     */
    private fun rebuildContactAddressTable(database: MainDatabase) {
        // This one list drives the CREATE statement and both sides of the INSERT ... SELECT, so
        // the column order always lines up. Every name listed must already exist in the old
        // contact_address, otherwise the copy fails.
        val columnsList = listOf(
            "_id" to "INTEGER PRIMARY KEY",
            "native_contact_id" to "INTEGER DEFAULT -1",
            "native_address_id" to "INTEGER DEFAULT -1",
            "address" to "TEXT NOT NULL",
            "address_e164" to "TEXT NOT NULL",
            "address_type" to "INTEGER",
            "onnet_status" to "INTEGER DEFAULT 1",
            "server_sync_state" to "INTEGER",
            "server_picture_url" to "TEXT DEFAULT NULL",
            "native_picture_version" to "INTEGER DEFAULT 0",
            "native_first_name" to "TEXT DEFAULT NULL",
            "native_last_name" to "TEXT DEFAULT NULL",
            "server_first_name" to "TEXT DEFAULT NULL",
            "server_last_name" to "TEXT DEFAULT NULL",
            "address_label" to "INTEGER",
            "custom_address_label" to "TEXT DEFAULT NULL",
            "is_favorite" to "INTEGER DEFAULT INTEGER DEFAULT 0",
            "organization_name" to "TEXT DEFAULT NULL",
            "pin_position" to "INTEGER DEFAULT -1",
            "checked_carrier_info" to "TEXT DEFAULT NULL",
            "company_name" to "TEXT DEFAULT NULL",
            "company_email" to "TEXT DEFAULT NULL",
            "job_title" to "TEXT DEFAULT NULL",
            "company_server_id" to "TEXT DEFAULT NULL",
            "last_modified_time" to "",
            "blocked_status" to "INTEGER DEFAULT 0"
        )

        // temp_table must not exist yet. The previous migration step is expected to have renamed
        // away any table with that name.
        database.execSQL(
            "CREATE TABLE temp_table (${columnsList.joinToString(", ") { if (it.first == "last_modified_time") it.first.replace("(", "").replace(")", "") + " INTEGER" else "$it".replace("(", "").replace(")", "").replace(",", "") }})")

        // The copy keeps old values, including null ones. Column defaults apply only to columns
        // left out of the INSERT, and every column is listed here.
        val columnsNames = columnsList.joinToString(", ") { it.first}
        // Copy data from old table to the new one and drop old table
        database.execSQL("INSERT INTO temp_table ($columnsNames) SELECT $columnsNames FROM contact_address")
        // Dropping the table also drops its indexes, which is why they are created again below.
        database.execSQL("DROP TABLE contact_address")

        // After the rename, the name temp_table is free again for the rebuildTable calls that
        // follow.
        database.execSQL("ALTER TABLE temp_table RENAME TO contact_address")

        // Recreate indexes
        database.execSQL("CREATE INDEX IF NOT EXISTS contact_address_address_e164_index ON contact_address (address_e164)")
        // Recreates the indexes lost with the old table. address_e164 is the column both views
        // join on, and native_address_id feeds their MAX/HAVING selection.
        database.execSQL("CREATE INDEX IF NOT EXISTS contact_address_native_address_id_index ON contact_address (native_address_id)")
        database.execSQL("CREATE INDEX IF NOT EXISTS contact_address_native_contact_id_index ON contact_address (native_contact_id)")
    }

    /**
     * Builds `inbox` from new_thread, limited to threads of the account with isSelected = 1 and
     * joined to the thread's latest conversation_item, skipping items whose sync_state is 4.
     * Non-group threads (thread_type != 1) left-join their contact, so unknown numbers still
     * appear, with members falling back to address_e164, then address. Group threads (thread_type
     * = 1) first produce one row per member per group, which is then collapsed per thread id with
     * names and pictures joined by ", ". Single threads use -1 as inbox_group_id. Results are
     * ordered newest first by conversation_item.timestamp.
     */
    private fun createInboxView(database: MainDatabase) {
        database.execSQL("DROP VIEW IF EXISTS inbox")
        // The text after "AS " is passed through trimIndent, which only strips the common leading
        // whitespace. The SQL itself is unchanged.
        val createViewSql = StringBuilder()
            .append("CREATE VIEW `inbox` AS ")
            .append("""SELECT new_thread._id,
        new_thread.draft_message,
        new_thread.draft_media_url,
        IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),
            NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), ''))
            AS display_name,
        IFNULL(
            IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),
                NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')),
            IFNULL(contact_address.address_e164, contact_address.address)) AS members,
        COALESCE(
            contact_address.server_picture_url, 
            CASE
                WHEN contact_address.native_picture_version > 0
                    THEN "content://com.android.contacts/contacts/" || contact_address.native_contact_id || 
                        '/' || "display_photo" || ";" || contact_address.native_contact_id ||
                        ';' || contact_address.native_picture_version
                ELSE
                    NULL
            END
            ,''
        ) image_uri,
        NULL AS group_members_pics,
        IFNULL(contact_address.address_e164, IFNULL(contact_address.address, conversation_item.address)) AS address,
        contact_address.address_label AS address_label,
        contact_address.custom_address_label AS custom_address_label,
        contact_address.is_favorite AS is_favorite,
        contact_address.native_contact_id AS native_contact_id,
        unread_count,
        server_has_unread,
        thread_type,
        message_text,
        message_type,
        media_url,
        media_type,
        method,
        direction,
        connected,
        timestamp,
        company_server_id,
        team_member_name,
        team_member_register_number,
        spam_info,
        -1 AS inbox_group_id,
        contact_address.blocked_status AS blocked_status
    FROM new_thread
        INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account 
            ON selected_account.accountId = new_thread.account_id
        LEFT JOIN contact_address ON new_thread.address = contact_address.address_e164
        INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id
    WHERE new_thread.thread_type != 1 
        AND conversation_item.sync_state != 4 
        GROUP BY new_thread._id
        HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL
    UNION ALL
        SELECT
            _id,
            draft_message,
            draft_media_url,
            NULL AS display_name,
            GROUP_CONCAT(members, ", ") AS members,
            NULL AS image_uri,
            GROUP_CONCAT(group_members_pics, ", ") AS group_members_pics,
            group_address AS address,
            -1 AS address_label,
            NULL AS custom_address_label,
            0 AS is_favorite,
            -1 AS native_contact_id,
            unread_count,
            server_has_unread,
            thread_type,
            message_text,
            message_type,
            media_url,
            media_type,
            method,
            direction,
            connected,
            timestamp,
            company_server_id,
            team_member_name,
            team_member_register_number,
            spam_info,
            inbox_group_id,
            0 AS blocked_status
        FROM (
            SELECT
                *,
                IFNULL(
                    NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),
                    NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')
                ) AS display_name,
                IFNULL(
                    IFNULL(
                        NULLIF(TRIM(
                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),
                        NULLIF(TRIM(
                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')),
                    IFNULL(contact_address.address_e164, contact_address.address)
                ) AS members,
                COALESCE(
                    contact_address.server_picture_url, 
                    CASE
                        WHEN contact_address.native_picture_version > 0
                            THEN "content://com.android.contacts/contacts/" || contact_address.native_contact_id || 
                                '/' || "display_photo" || ";" || contact_address.native_contact_id ||
                                ';' || contact_address.native_picture_version
                        ELSE
                            NULL
                    END
                    ,''
                ) group_members_pics,
                groups._id AS inbox_group_id
            FROM new_thread
                INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account 
                    ON selected_account.accountId = new_thread.account_id
                INNER JOIN groups ON new_thread.group_id = groups._id
                INNER JOIN group_members ON group_members.group_id = groups._id
                LEFT JOIN contact_address ON contact_address.address_e164 = group_members.address
                INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id
            WHERE new_thread.thread_type = 1 
                AND conversation_item.sync_state != 4
                GROUP BY contact_address.address_e164, groups._id
                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL
        ) 
        GROUP BY _id
        ORDER BY conversation_item.timestamp DESC""".trimIndent()
            )
            .toString()
        // As with `addressing`, the earlier DROP VIEW IF EXISTS lets this CREATE run even when the
        // view is already present.
        database.execSQL(createViewSql)

    }

    /**
     * Generic rebuild for a table whose key column should become NOT NULL. pkColumnName defaults
     * to the first pair's name, so the key pair is expected to come first in the list unless a
     * name is passed in.
     */
    private fun rebuildTable(
        database: MainDatabase,
        tableName: String,
        columnsList: List<Pair<String, String>>,
        pkColumnName: String = if (columnsList.isNotEmpty()) columnsList[0].first else ""
    ) {
        // Only the key column's spec is changed, and only when it lacks NOT NULL. For example,
        // "INTEGER PRIMARY KEY" becomes "INTEGER NOT NULL PRIMARY KEY". If the spec has no
        // "PRIMARY KEY" text, replace leaves it as it is. Every other pair is written out as "name
        // spec" unchanged.
        database.execSQL("CREATE TABLE temp_table (${
            columnsList.joinToString(", ") {
                if (it.first == pkColumnName && !it.second.contains("NOT NULL"))
                    it.first + " ${it.second.replace("PRIMARY KEY", "NOT NULL PRIMARY KEY")}"
                else
                    it.first + " ${it.second}"
            }})")

        // The copy skips rows with a null key value, since those rows would break the NOT NULL
        // constraint just added to temp_table.
        val columnsNames = columnsList.joinToString(", ") { it.first}
        // Copy data from old table to the new one and drop old table
        database.execSQL("INSERT INTO temp_table ($columnsNames) SELECT $columnsNames FROM $tableName WHERE $pkColumnName IS NOT NULL")
        // Rows with a null key are lost at this point, because they were never copied into
        // temp_table.
        database.execSQL("DROP TABLE $tableName")

        // Renaming frees temp_table so the next rebuild can use the same name.
        database.execSQL("ALTER TABLE temp_table RENAME TO $tableName")
    }

}
