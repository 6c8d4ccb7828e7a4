/*
 * Scopes inbox threads to an account for the 59-to-60 schema step. migrateData replaces the inbox
 * view with the text from createInboxViewQuery, adds account_id to new_thread, stamps every
 * existing thread with the accountId of the selected row in common_account_fields, and rebuilds
 * thread_address_index over address plus account_id. The new view joins new_thread to that
 * selected account, so it lists only threads whose account_id matches the currently selected
 * account.
 */
package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

internal class Migration59To60(analytics: AnalyticsLogger2) : AnalyticsMigration(59, 60, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        // Drop inbox view in order to change it
        database.execSQL("DROP VIEW inbox")

        // Create it again with new filtering
        database.execSQL(createInboxViewQuery())

        // Existing rows need a default because the column is NOT NULL; they keep it only when no
        // account is selected below.
        database.execSQL("ALTER TABLE new_thread ADD COLUMN account_id TEXT NOT NULL DEFAULT ''")

        // Set the selected account for existing data.
        val selectedAccount = database.query(
            "SELECT accountId  FROM common_account_fields WHERE isSelected = 1"
        ).use {
            // Only the first selected row is used if several have isSelected = 1; an empty result
            // yields null.
            if (it.moveToNext()) {
                it.getString(0)
            } else {
                null
            }
        }
        // With no selected account the update is skipped; the view's inner join on the selected
        // account then shows no threads anyway, since it has nothing to join.
        selectedAccount?.let {
            // No WHERE clause: every existing thread, whatever its address, is assigned to the one
            // selected account.
            database.execSQL("UPDATE new_thread SET account_id = ?", arrayOf(it))
        }

        // Drop and re create the unique index with account id
        database.execSQL("DROP INDEX IF EXISTS `thread_address_index`")
        // The drop comes first because IF NOT EXISTS would otherwise keep an index of the same
        // name unchanged. Since every row now carries the same account_id, a pair is unique
        // exactly when its address is, so building the composite index fails only if duplicate
        // addresses already exist; afterwards the same address may repeat under different
        // accounts.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `thread_address_index` ON `new_thread` (`address`, `account_id`)")
    }

    companion object {
        /**
         * Builds the CREATE VIEW statement by prefixing the SELECT text; trimIndent strips the
         * common leading whitespace, which SQLite would ignore anyway.
         */
        private fun createInboxViewQuery(): String {
            // The view is a UNION ALL of two SELECTs sharing one column list: one-to-one threads
            // (thread_type not 1) and group threads (thread_type 1). Both inner-join new_thread to
            // the selected account and to the latest conversation_item and drop items whose
            // sync_state is 4, and the trailing ORDER BY sorts by timestamp, newest first. Rows
            // from the first SELECT get inbox_group_id -1, while group rows carry groups._id.
            return buildString {
                // In the group SELECT, an inner query joins each group member to its contact and
                // groups by member e164 and group id, so each member yields one row; the outer
                // GROUP BY _id then joins members and pictures with ", ", so members Ann and Bob
                // give "Ann, Bob" in some order. Per-contact fields such as address_label,
                // custom_address_label and is_favorite get fixed values, and address comes from
                // group_address.
                append("CREATE VIEW `inbox` AS ")
                // In the first SELECT, display_name is the trimmed native first and last name,
                // falling back to the server name, and is null when both are blank; for example
                // native first name Ann with a null last name gives "Ann". members falls back
                // further to address_e164 and then address. image_uri prefers server_picture_url,
                // else a contacts content URI built from native_contact_id and
                // native_picture_version when that version is above 0, else an empty string. GROUP
                // BY _id with MAX(native_address_id) keeps one row per thread when several
                // contacts share an e164, SQLite taking the bare columns from the contact with the
                // largest native_address_id.
                append(
                """
                SELECT new_thread._id,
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
                        ORDER BY conversation_item.timestamp DESC
                    """.trimIndent()
                )
            }
        }
    }
}
