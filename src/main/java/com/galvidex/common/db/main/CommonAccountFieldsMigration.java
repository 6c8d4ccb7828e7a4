/*
 * Moves the database schema from version 58 to 59. It adds the text columns picture and label to
 * common_account_fields and rebuilds the addressing, inbox and broadcast_inbox views. migrate
 * first drops the three views, then runs the two ALTER TABLE statements, then creates each view
 * again from complete SQL text. The views read contact_address, groups, group_members, new_thread,
 * conversation_item and the broadcast tables, and none of them reads another view. The inbox
 * defined here lists threads of every account. BsmInfoAccountIdMigration later replaces it with
 * one limited to the selected account.
 */
package com.galvidex.common.db.main;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Stateless. Its whole effect is the fixed execSQL sequence in migrate. Package-private and final,
 * so only classes in com.galvidex.common.db.main can create it.
 */
final class CommonAccountFieldsMigration extends Migration {
    /**
     * No parameters, because the only data it needs is the version pair passed to Migration.
     */
    public CommonAccountFieldsMigration() {
        // Start version 58, end version 59. Room runs this object only when an upgrade passes from
        // 58 to 59, and calls other Migration instances for the later steps.
        super(58, 59);
    }

    /**
     * Runs seven statements on the database Room supplies. If any one fails, the exception leaves
     * migrate and the upgrade does not complete.
     */
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Has no IF EXISTS, so a database at 58 without this view makes migrate throw here, before
        // any column is added. Dropping and recreating all three views stores their SQL in the
        // exact form Room expects for version 59 when it checks the schema.
        database.execSQL("DROP VIEW addressing");
        // The CREATE VIEW for inbox below has no IF NOT EXISTS, so this drop must come first or
        // that statement fails on the existing name.
        database.execSQL("DROP VIEW inbox");
        // Same reason as for inbox: broadcast_inbox is written again at the end of migrate under
        // the same name.
        database.execSQL("DROP VIEW broadcast_inbox");
        // SQLite lets ALTER TABLE ADD COLUMN use NOT NULL only with a non-NULL default. The ''
        // default fills picture for every existing account row, so readers get an empty string
        // rather than NULL.
        database.execSQL(
                "ALTER TABLE `common_account_fields` ADD COLUMN `picture` TEXT NOT NULL DEFAULT ''"
        );
        // label follows the same rule as picture. Rows present before the upgrade read label as
        // '', and new inserts that omit it also get ''.
        database.execSQL(
                "ALTER TABLE `common_account_fields` ADD COLUMN `label` TEXT NOT NULL DEFAULT ''"
        );

        // In the group branch, the inner query joins groups to group_members and, with an INNER
        // JOIN, to contact_address on address_e164. A member whose number has no contact row is
        // therefore missing from the group's names, pictures and group_members_count. members
        // falls back from a name to address_e164 and becomes NULL when both are empty.
        // GROUP_CONCAT skips NULLs, so a group of three where one member has neither shows two
        // entries. The outer GROUP BY group_id_for_grouping gives one row per group.
        database.execSQL(
                "CREATE VIEW `addressing` AS SELECT contact_address._id AS _id,\n" +
                        "        IFNULL(\n" +
                        "            NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),\n" +
                        "            NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')\n" +
                        "        ) AS display_name,\n" +
                        "        NULL AS members,\n" +
                        "        NULL AS group_members_pics,\n" +
                        "        IFNULL(contact_address.address_e164, contact_address.address) AS address,\n" +
                        "        contact_address.native_contact_id AS native_contact_id,\n" +
                        "        0 AS group_members_count,\n" +
                        "        COALESCE(\n" +
                        "            contact_address.server_picture_url, \n" +
                        "            CASE\n" +
                        "                WHEN contact_address.native_picture_version > 0\n" +
                        "                    THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n" +
                        "                        '/' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n" +
                        "                        ';' || contact_address.native_picture_version\n" +
                        "                ELSE\n" +
                        "                    NULL\n" +
                        "            END\n" +
                        "            ,''\n" +
                        "        ) image_uri,\n" +
                        "        address_type,\n" +
                        "        address_label,\n" +
                        "        custom_address_label,\n" +
                        "        onnet_status,\n" +
                        "        is_favorite,\n" +
                        "        0 AS is_group,\n" +
                        "        contact_address.pin_position AS pin_position,\n" +
                        "        native_address_id,\n" +
                        "        0 AS group_id_for_grouping,\n" +
                        "        company_name,\n" +
                        "        company_server_id,\n" +
                        "        company_email,\n" +
                        "        organization_name,\n" +
                        "        blocked_status\n" +
                        "        FROM contact_address\n" +
                        "        WHERE ( contact_address.address_type = 1 OR contact_address.address_type = 2 )\n" +
                        "            AND (display_name IS NOT NULL OR native_contact_id IS NOT NULL )\n" +
                        "            AND server_sync_state != 8\n" +
                        "        UNION ALL\n" +
                        "            SELECT\n" +
                        "                addressing_group_id AS _id,\n" +
                        "                GROUP_CONCAT(display_name, \", \") AS display_name,\n" +
                        "                GROUP_CONCAT(members, \", \") AS members,\n" +
                        "                GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,\n" +
                        "                group_address AS address,\n" +
                        "                NULL AS native_contact_id,\n" +
                        "                COUNT(group_members_id) AS group_members_count,\n" +
                        "                NULL AS image_uri,\n" +
                        "                address_type,\n" +
                        "                address_label,\n" +
                        "                custom_address_label,\n" +
                        "                onnet_status,\n" +
                        "                0 AS is_favorite,\n" +
                        "                1 AS is_group,\n" +
                        "                -1 AS pin_position, \n" +
                        "                -1 AS native_address_id,\n" +
                        "                addressing_group_id AS group_id_for_grouping,\n" +
                        "                NULL AS company_name,\n" +
                        "                NULL AS company_server_id,\n" +
                        "                NULL AS company_email,\n" +
                        "                NULL AS organization_name,\n" +
                        "                0 AS blocked_status\n" +
                        "            FROM (\n" +
                        "                SELECT\n" +
                        "                    *,\n" +
                        "                    groups._id AS addressing_group_id,\n" +
                        "                    IFNULL(\n" +
                        "                        NULLIF(TRIM(\n" +
                        "                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),\n" +
                        "                        NULLIF(TRIM(\n" +
                        "                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')\n" +
                        "                    ) AS display_name,\n" +
                        "                    IFNULL(\n" +
                        "                        NULLIF(IFNULL(NULLIF(TRIM(\n" +
                        "                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name,'')), ''), IFNULL(contact_address.address_e164, '')),''),\n" +
                        "                        NULLIF(IFNULL(NULLIF(TRIM(\n" +
                        "                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name,'')), ''), IFNULL(contact_address.address_e164, '')),'')\n" +
                        "                    ) AS members,\n" +
                        "                    COALESCE(\n" +
                        "                        contact_address.server_picture_url, \n" +
                        "                        CASE\n" +
                        "                            WHEN contact_address.native_picture_version > 0\n" +
                        "                                THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n" +
                        "                                    '/' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n" +
                        "                                    ';' || contact_address.native_picture_version\n" +
                        "                            ELSE\n" +
                        "                                NULL\n" +
                        "                        END\n" +
                        "                        ,''\n" +
                        "                    ) AS group_members_pics,\n" +
                        "                    group_members._id AS group_members_id\n" +
                        "                FROM groups\n" +
                        "                    INNER JOIN group_members ON group_members.group_id = groups._id\n" +
                        "                    INNER JOIN contact_address ON contact_address.address_e164 = group_members.address\n" +
                        "                WHERE server_sync_state != 8\n" +
                        "                GROUP BY contact_address.address_e164, groups._id\n" +
                        "                HAVING MAX(contact_address.native_address_id)\n" +
                        "                OR contact_address.native_address_id IS NULL\n" +
                        "            ) \n" +
                        "        GROUP BY group_id_for_grouping"
        );
        // One-to-one threads (thread_type other than 1) and group threads (thread_type 1) are
        // joined with UNION ALL. Their columns must line up by position. Group rows carry -1 in
        // address_label and native_contact_id, NULL in display_name and image_uri, and their
        // groups._id in inbox_group_id. One-to-one rows carry -1 in inbox_group_id. For a
        // one-to-one thread, address falls back from address_e164 to contact_address.address and
        // then to conversation_item.address. Both branches drop threads whose latest
        // conversation_item has sync_state 4.
        database.execSQL(
                "CREATE VIEW `inbox` AS SELECT new_thread._id,\n" +
                        "        new_thread.draft_message,\n" +
                        "        new_thread.draft_media_url,\n" +
                        "        IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),\n" +
                        "            NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), ''))\n" +
                        "            AS display_name,\n" +
                        "        IFNULL(\n" +
                        "            IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),\n" +
                        "                NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')),\n" +
                        "            IFNULL(contact_address.address_e164, contact_address.address)) AS members,\n" +
                        "        COALESCE(\n" +
                        "            contact_address.server_picture_url, \n" +
                        "            CASE\n" +
                        "                WHEN contact_address.native_picture_version > 0\n" +
                        "                    THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n" +
                        "                        '/' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n" +
                        "                        ';' || contact_address.native_picture_version\n" +
                        "                ELSE\n" +
                        "                    NULL\n" +
                        "            END\n" +
                        "            ,''\n" +
                        "        ) image_uri,\n" +
                        "        NULL AS group_members_pics,\n" +
                        "        IFNULL(contact_address.address_e164, IFNULL(contact_address.address, conversation_item.address)) AS address,\n" +
                        "        contact_address.address_label AS address_label,\n" +
                        "        contact_address.custom_address_label AS custom_address_label,\n" +
                        "        contact_address.is_favorite AS is_favorite,\n" +
                        "        contact_address.native_contact_id AS native_contact_id,\n" +
                        "        unread_count,\n" +
                        "        server_has_unread,\n" +
                        "        thread_type,\n" +
                        "        message_text,\n" +
                        "        message_type,\n" +
                        "        media_url,\n" +
                        "        method,\n" +
                        "        direction,\n" +
                        "        connected,\n" +
                        "        timestamp,\n" +
                        "        company_server_id,\n" +
                        "        team_member_name,\n" +
                        "        team_member_register_number,\n" +
                        "        spam_info,\n" +
                        "        -1 AS inbox_group_id,\n" +
                        "        contact_address.blocked_status AS blocked_status\n" +
                        "    FROM new_thread\n" +
                        "        LEFT JOIN contact_address ON new_thread.address = contact_address.address_e164\n" +
                        "        INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id\n" +
                        "    WHERE new_thread.thread_type != 1 \n" +
                        "        AND conversation_item.sync_state != 4 \n" +
                        "        GROUP BY new_thread._id\n" +
                        "        HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n" +
                        "    UNION ALL\n" +
                        "        SELECT\n" +
                        "            _id,\n" +
                        "            draft_message,\n" +
                        "            draft_media_url,\n" +
                        "            NULL AS display_name,\n" +
                        "            GROUP_CONCAT(members, \", \") AS members,\n" +
                        "            NULL AS image_uri,\n" +
                        "            GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,\n" +
                        "            group_address AS address,\n" +
                        "            -1 AS address_label,\n" +
                        "            NULL AS custom_address_label,\n" +
                        "            0 AS is_favorite,\n" +
                        "            -1 AS native_contact_id,\n" +
                        "            unread_count,\n" +
                        "            server_has_unread,\n" +
                        "            thread_type,\n" +
                        "            message_text,\n" +
                        "            message_type,\n" +
                        "            media_url,\n" +
                        "            method,\n" +
                        "            direction,\n" +
                        "            connected,\n" +
                        "            timestamp,\n" +
                        "            company_server_id,\n" +
                        "            team_member_name,\n" +
                        "            team_member_register_number,\n" +
                        "            spam_info,\n" +
                        "            inbox_group_id,\n" +
                        "            0 AS blocked_status\n" +
                        "        FROM (\n" +
                        "            SELECT\n" +
                        "                *,\n" +
                        "                IFNULL(\n" +
                        "                    NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),\n" +
                        "                    NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')\n" +
                        "                ) AS display_name,\n" +
                        "                IFNULL(\n" +
                        "                    IFNULL(\n" +
                        "                        NULLIF(TRIM(\n" +
                        "                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),\n" +
                        "                        NULLIF(TRIM(\n" +
                        "                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')),\n" +
                        "                    IFNULL(contact_address.address_e164, contact_address.address)\n" +
                        "                ) AS members,\n" +
                        "                COALESCE(\n" +
                        "                    contact_address.server_picture_url, \n" +
                        "                    CASE\n" +
                        "                        WHEN contact_address.native_picture_version > 0\n" +
                        "                            THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n" +
                        "                                '/' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n" +
                        "                                ';' || contact_address.native_picture_version\n" +
                        "                        ELSE\n" +
                        "                            NULL\n" +
                        "                    END\n" +
                        "                    ,''\n" +
                        "                ) group_members_pics,\n" +
                        "                groups._id AS inbox_group_id\n" +
                        "            FROM new_thread\n" +
                        "                INNER JOIN groups ON new_thread.group_id = groups._id\n" +
                        "                INNER JOIN group_members ON group_members.group_id = groups._id\n" +
                        "                LEFT JOIN contact_address ON contact_address.address_e164 = group_members.address\n" +
                        "                INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id\n" +
                        "            WHERE new_thread.thread_type = 1 \n" +
                        "                AND conversation_item.sync_state != 4\n" +
                        "                GROUP BY contact_address.address_e164, groups._id\n" +
                        "                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n" +
                        "        )\n" +
                        "        GROUP BY _id\n" +
                        "        ORDER BY conversation_item.timestamp DESC"
        );
        // Keeps broadcast messages with text or media and groups them by thread_id. HAVING
        // MAX(date_created) makes SQLite take each thread's remaining columns from its newest
        // qualifying message, and rows are ordered by date_created descending. The recipient
        // list's server_id is renamed recipient_list_server_id so it does not clash with the
        // message's own server_id column.
        database.execSQL(
                "CREATE VIEW `broadcast_inbox` AS SELECT\n" +
                        "            broadcast_message._id,\n" +
                        "            broadcast_message.thread_id,\n" +
                        "            broadcast_message.recipient_list_id,\n" +
                        "            broadcast_message.server_id,\n" +
                        "            broadcast_message.text,\n" +
                        "            broadcast_message.status,\n" +
                        "            broadcast_message.date_created,\n" +
                        "            broadcast_message.media_url,\n" +
                        "            broadcast_message.attribution_sender_name,\n" +
                        "            broadcast_message.attribution_sender_number,\n" +
                        "            broadcast_recipient_list._id,\n" +
                        "            broadcast_recipient_list.name,\n" +
                        "            broadcast_recipient_list.server_id as recipient_list_server_id\n" +
                        "        FROM broadcast_message\n" +
                        "            INNER JOIN broadcast_recipient_list ON broadcast_message.recipient_list_id = broadcast_recipient_list._id\n" +
                        "        WHERE text NOT NULL OR media_url NOT NULL\n" +
                        "            GROUP BY broadcast_message.thread_id \n" +
                        "            HAVING MAX(broadcast_message.date_created) \n" +
                        "            ORDER BY date_created DESC"
        );
    }
}
