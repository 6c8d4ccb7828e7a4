/*
 * Rebuilds the inbox view when moving from version 65 to 66. migrateData drops any existing inbox
 * view and recreates it from INBOX_VIEW_QUERY, which gives one row per thread of the selected
 * account. The query joins two SELECTs with UNION ALL: one for threads whose thread_type is not 1,
 * which take name, picture and address from a matching contact, and one for threads with
 * thread_type 1, which gather member names and pictures from group_members. Both SELECTs leave out
 * threads whose latest conversation item has sync_state 4.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

import androidx.sqlite.db.SupportSQLiteDatabase

import javax.inject.Inject

internal class MainDBMigration65to66 @Inject constructor(analytics: AnalyticsLogger2) : AnalyticsMigration(65, 66, analytics) {

    /**
     * The name is built from the native first and last names and trimmed, and the server names are
     * tried if that is empty. For example, two NULL native names give ' ', which TRIM makes '',
     * which NULLIF makes NULL, so a server name of 'Ann Lee' is used. members falls back further
     * to address_e164 and then address. image_uri prefers server_picture_url, then a contacts
     * content URI that is built only when native_picture_version > 0, then ''. Only threads whose
     * account has isSelected = 1 in common_account_fields appear, through the inner join on
     * selected_account.
     */
    companion object {
        /**
         * In the first SELECT, GROUP BY new_thread._id keeps one row per thread even when several
         * contact rows share its address. In the group SELECT, the inner query yields one row per
         * member contact and group, and the outer GROUP BY _id merges them with ", ". For example,
         * members Ann and Bob give 'Ann, Bob'. Group rows use fixed values: address_label -1,
         * is_favorite 0, native_contact_id -1 and blocked_status 0, while single-contact rows get
         * inbox_group_id -1.
         */
        private const val INBOX_VIEW_QUERY =
                """SELECT new_thread._id,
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
        ORDER BY conversation_item.timestamp DESC"""
    }

    override fun migrateData(database: SupportSQLiteDatabase) {
        // Dropping first lets CREATE VIEW succeed when an older inbox view exists, and IF EXISTS
        // keeps this from failing when none does.
        database.execSQL("DROP VIEW IF EXISTS inbox")
        // The view takes its column names from the first SELECT. UNION ALL needs the second SELECT
        // to list the same number of columns, and their order decides which values line up.
        val createView = "CREATE VIEW `inbox` AS " + INBOX_VIEW_QUERY
        database.execSQL(createView)
    }
}
