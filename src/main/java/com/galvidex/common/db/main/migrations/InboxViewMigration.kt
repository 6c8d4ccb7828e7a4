/*
 * Rebuilds the SQLite view inbox, which gives one row per thread for a conversation list.
 * migrateData passes the database to createInboxView, which drops any earlier view and recreates
 * it. The first SELECT covers threads whose thread_type is not 1, each matched to a contact by
 * address. The second covers threads of type 1, whose member labels and pictures come from their
 * group. Both take the message fields from the conversation_item named by
 * latest_conversation_item_id. inbox_group_id is -1 for the first kind and the group's _id for the
 * second.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Passes 36 and 37 to AnalyticsMigration; AddressingViewMigration passes 37 and 38, so each view
 * has its own migration class.
 */
class InboxViewMigration(analytics: AnalyticsLogger2) : AnalyticsMigration(36, 37, analytics) {

    /**
     * Only the view is replaced. The tables behind it (new_thread, contact_address,
     * conversation_item, groups and group_members) are not written.
     */
    override fun migrateData(database: SupportSQLiteDatabase) {
        createInboxView(database)
    }

    /**
     * The single-thread branch joins the contact with LEFT JOIN, so a thread whose address matches
     * no address_e164 still appears, with NULL names and picture. The INNER JOIN to
     * conversation_item drops threads with no matching latest item. address falls back from
     * address_e164 through the contact's address to conversation_item.address, so an unknown
     * number still shows. members is the name, else the contact number. GROUP BY new_thread._id
     * keeps one row when several contact rows share a number. HAVING then keeps it when the
     * largest native_address_id is nonzero or native_address_id is NULL, as happens with no
     * contact.
     */
    private fun createInboxView(db: SupportSQLiteDatabase) {
        // CREATE VIEW errors if inbox already exists, so the earlier definition is dropped first;
        // IF EXISTS lets this run on a database that lacks it.
        db.execSQL("DROP VIEW IF EXISTS inbox")
        // The group branch reaches members through groups and group_members, with contact_address
        // on a LEFT JOIN. Members that match no contact all share a NULL address_e164, so the
        // inner GROUP BY folds them into one row per group with a NULL label, and GROUP_CONCAT
        // skips that label. Pictures default to ' ' so every remaining row still adds an entry.
        // The outer GROUP BY _id yields one row per thread, and the trailing ORDER BY sorts the
        // whole union by timestamp, newest first. A column added to one branch needs a matching
        // one, in the same position, in the other.
        db.execSQL(
            "CREATE VIEW `inbox` AS "
                .plus("SELECT new_thread._id,")
                .plus("\n        new_thread.draft_message,")
                .plus("\n        new_thread.draft_image_url,")
                .plus("\n        IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),")
                .plus("\n            NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), ''))")
                .plus("\n            AS display_name,")
                .plus("\n        IFNULL(")
                .plus("\n            IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),")
                .plus("\n                NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')),")
                .plus("\n            IFNULL(contact_address.address_e164, contact_address.address)) AS members,")
                .plus("\n        IFNULL(\"content://com.android.contacts/contacts\" || '/' || contact_address.native_contact_id || '/' ||")
                .plus("\n            NULLIF(contact_address.native_picture_version, 0),")
                .plus("\n            contact_address.server_picture_url) AS image_uri,")
                .plus("\n        NULL AS group_members_pics,")
                .plus("\n        IFNULL(contact_address.address_e164, IFNULL(contact_address.address, conversation_item.address)) AS address,")
                .plus("\n        contact_address.address_label AS address_label,")
                .plus("\n        contact_address.custom_address_label AS custom_address_label,")
                .plus("\n        contact_address.is_favorite AS is_favorite,")
                .plus("\n        contact_address.native_contact_id AS native_contact_id,")
                .plus("\n        unread_count,")
                .plus("\n        thread_type,")
                .plus("\n        message_text,")
                .plus("\n        message_type,")
                .plus("\n        media_url,")
                .plus("\n        method,")
                .plus("\n        direction,")
                .plus("\n        connected,")
                .plus("\n        timestamp,")
                .plus("\n        company_server_id,")
                .plus("\n        team_member_name,")
                .plus("\n        team_member_register_number,")
                .plus("\n        spam_info,")
                .plus("\n        -1 AS inbox_group_id,")
                .plus("\n        contact_address.blocked_status AS blocked_status")
                .plus("\n    FROM new_thread")
                .plus("\n        LEFT JOIN contact_address ON new_thread.address = contact_address.address_e164")
                .plus("\n        INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id")
                .plus("\n    WHERE new_thread.thread_type != 1")
                .plus("\n        GROUP BY new_thread._id")
                .plus("\n        HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL")
                .plus("\n    UNION ALL")
                .plus("\n        SELECT")
                .plus("\n            _id,")
                .plus("\n            draft_message,")
                .plus("\n            draft_image_url,")
                .plus("\n            NULL AS display_name,")
                .plus("\n            GROUP_CONCAT(members, \", \") AS members,")
                .plus("\n            NULL AS image_uri,")
                .plus("\n            GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,")
                .plus("\n            group_address AS address,")
                .plus("\n            -1 AS address_label,")
                .plus("\n            NULL AS custom_address_label,")
                .plus("\n            0 AS is_favorite,")
                .plus("\n            -1 AS native_contact_id,")
                .plus("\n            unread_count,")
                .plus("\n            thread_type,")
                .plus("\n            message_text,")
                .plus("\n            message_type,")
                .plus("\n            media_url,")
                .plus("\n            method,")
                .plus("\n            direction,")
                .plus("\n            connected,")
                .plus("\n            timestamp,")
                .plus("\n            company_server_id,")
                .plus("\n            team_member_name,")
                .plus("\n            team_member_register_number,")
                .plus("\n            spam_info,")
                .plus("\n            inbox_group_id,")
                .plus("\n            0 AS blocked_status")
                .plus("\n        FROM (")
                .plus("\n            SELECT")
                .plus("\n                *,")
                .plus("\n                IFNULL(")
                .plus("\n                    NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),")
                .plus("\n                    NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')")
                .plus("\n                ) AS display_name,")
                .plus("\n                IFNULL(")
                .plus("\n                    IFNULL(")
                .plus("\n                        NULLIF(TRIM(")
                .plus("\n                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),")
                .plus("\n                        NULLIF(TRIM(")
                .plus("\n                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')),")
                .plus("\n                    IFNULL(contact_address.address_e164, contact_address.address)")
                .plus("\n                ) AS members,")
                .plus("\n                IFNULL(")
                .plus("\n                    IFNULL(\"content://com.android.contacts/contacts\" || '/' || contact_address.native_contact_id || '/' ||")
                .plus("\n                        NULLIF(contact_address.native_picture_version, 0), contact_address.server_picture_url), ' '")
                .plus("\n                ) AS group_members_pics,")
                .plus("\n                groups._id AS inbox_group_id")
                .plus("\n            FROM new_thread")
                .plus("\n                INNER JOIN groups ON new_thread.group_id = groups._id")
                .plus("\n                INNER JOIN group_members ON group_members.group_id = groups._id")
                .plus("\n                LEFT JOIN contact_address ON contact_address.address_e164 = group_members.address")
                .plus("\n                INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id")
                .plus("\n            WHERE new_thread.thread_type = 1")
                .plus("\n                GROUP BY contact_address.address_e164, groups._id")
                .plus("\n                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL")
                .plus("\n        )")
                .plus("\n        GROUP BY _id")
                .plus("\n        ORDER BY conversation_item.timestamp DESC")
        )
    }
}
