package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

/**
 * Adds server_has_unread to new_thread and rebuilds the inbox view so the view exposes the new
 * column.
 */
internal class Migration47To48(analytics: AnalyticsLogger2) : AnalyticsMigration(47, 48, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        // The view selects server_has_unread, so the column is added before the view is recreated.
        addServerHasUnreadColumn(database)
        createInboxView(database)
    }

    /**
     * Add a column called `server_has_unread` to the thread table.
     */
    private fun addServerHasUnreadColumn(database: SupportSQLiteDatabase) {
        // SQLite only allows adding a NOT NULL column when it has a non-null default, so existing
        // threads get 0.
        val query = "ALTER TABLE new_thread ADD COLUMN server_has_unread INTEGER NOT NULL DEFAULT 0"
        database.execSQL(query)
    }

    private fun createInboxView(database: SupportSQLiteDatabase) {
        // SQLite cannot alter a view in place, so the view is dropped and rebuilt. IF EXISTS keeps
        // this from failing when no inbox view exists.
        database.execSQL("DROP VIEW IF EXISTS inbox")

        // UNION ALL matches columns by position, so both branches must list the same columns in
        // the same order. The first branch covers non-group threads (thread_type != 1) with their
        // contact. The second covers group threads (thread_type = 1). Both branches leave out
        // threads whose latest item has sync_state 4.
        val inboxViewSql = buildString {
            append("CREATE VIEW `inbox` AS ")

            append(
                """SELECT new_thread._id,
        new_thread.draft_message,
        new_thread.draft_image_url,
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
        LEFT JOIN contact_address ON new_thread.address = contact_address.address_e164
        INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id
    WHERE new_thread.thread_type != 1 AND conversation_item.sync_state != 4 
        GROUP BY new_thread._id
        HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL
    UNION ALL
        SELECT
            _id,
            draft_message,
            draft_image_url,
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
                INNER JOIN groups ON new_thread.group_id = groups._id
                INNER JOIN group_members ON group_members.group_id = groups._id
                LEFT JOIN contact_address ON contact_address.address_e164 = group_members.address
                INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id
            WHERE new_thread.thread_type = 1 AND conversation_item.sync_state != 4 
                GROUP BY contact_address.address_e164, groups._id
                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL
        )
        GROUP BY _id
        ORDER BY conversation_item.timestamp DESC    
            """
            )
        }
        database.execSQL(inboxViewSql)
    }

    companion object
}
