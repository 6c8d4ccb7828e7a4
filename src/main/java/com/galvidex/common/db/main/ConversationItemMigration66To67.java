/*
 * Upgrades the Room database from schema version 66 to 67 by rebuilding the conversation_item
 * table so that it gains a nullable reaction column, using SQLite's create, copy, drop and rename
 * sequence. The single migrate method runs a fixed series of raw SQL statements. It drops the
 * addressing, inbox and broadcast_inbox views and creates _new_conversation_item. It copies every
 * existing row into the new table, drops the old table and renames the new one into its place.
 * Then it recreates the six indices, checks foreign keys on the rebuilt table and finally
 * recreates the three views. The order matters because indices vanish with the dropped table, and
 * the views are recreated only once conversation_item exists again under its final name.
 */
package com.galvidex.common.db.main;

import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration which rebuilds the conversation_item table with a 'reaction' column.
 * It copies the whole table contents into a new table, replaces the old table with it and recreates the needed indices and views.
 */
final class ConversationItemMigration66To67 extends Migration {

    /**
     * Room applies this step when it opens a database stored at version 66 and the app declares a
     * higher version, then calls migrate with that open database.
     */
    public ConversationItemMigration66To67() {
        // The two arguments are the start and end schema versions. Room chains migrations through
        // these numbers, so a later step meant to follow this one must start at 67.
        super(66, 67);
    }

    /**
     * Every step is a raw execSQL call that throws on an SQL error, so migrate stops at the first
     * failing statement rather than carrying on with a half-built schema. The copy keeps each
     * row's _id, so references by id still resolve, such as new_thread.latest_conversation_item_id
     * joined in the inbox view. reaction is absent from the copied column list, so it is NULL on
     * every migrated row. An old row with NULL in media_type, sync_state or server_creation_time
     * makes the copy fail, because an explicitly inserted NULL does not fall back to the declared
     * default.
     */
    @Override
    public void migrate(final SupportSQLiteDatabase database) {
        // Drop views that are based on the table
        database.execSQL("DROP VIEW addressing");
        // inbox joins conversation_item through new_thread.latest_conversation_item_id and filters
        // on its sync_state, so it is dropped before the table swap and created again at the end
        // against the renamed table. None of the three drops uses IF EXISTS, so each view must
        // exist at version 66 or migrate fails here.
        database.execSQL("DROP VIEW inbox");
        // broadcast_inbox reads only broadcast_message and broadcast_recipient_list, yet it is
        // dropped here as well. The definition written at the end of migrate is therefore the one
        // it has after the upgrade.
        database.execSQL("DROP VIEW broadcast_inbox");

        // Create a table which will have 'reaction' column
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_conversation_item` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`method` INTEGER, `server_external_id` TEXT, `parent_id` TEXT, " +
                "`direction` INTEGER, `message_text` TEXT DEFAULT NULL, " +
                "`group_local_id` INTEGER, `sync_state` INTEGER NOT NULL DEFAULT 1, " +
                "`timestamp` INTEGER, `server_creation_time` TEXT NOT NULL DEFAULT '', " +
                "`duration` INTEGER DEFAULT 0, `connected` INTEGER DEFAULT 0, `media_url` TEXT DEFAULT NULL, " +
                "`error_code` INTEGER DEFAULT 0, `error_message` TEXT DEFAULT NULL, " +
                "`message_state` INTEGER, `message_type` INTEGER, `address` TEXT, " +
                "`local_media_path` TEXT DEFAULT NULL, `team_member_register_number` TEXT DEFAULT NULL, " +
                "`team_member_name` TEXT DEFAULT NULL, `spam_info` INTEGER DEFAULT 0, " +
                "`thread_id` INTEGER DEFAULT 0, `file_name` TEXT DEFAULT NULL, " +
                "`media_type` TEXT NOT NULL, `reaction` TEXT, FOREIGN KEY(`group_local_id`) " +
                "REFERENCES `groups`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION " +
                "DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`thread_id`) REFERENCES " +
                "`new_thread`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");

        // Copy data from the old table
        database.execSQL("INSERT INTO `_new_conversation_item` " +
                "(`_id`,`method`,`server_external_id`,`direction`,`message_text`,`group_local_id`," +
                "`sync_state`,`timestamp`,`server_creation_time`,`duration`,`connected`,`media_url`," +
                "`error_code`,`error_message`,`message_state`,`message_type`,`address`," +
                "`local_media_path`,`team_member_register_number`,`team_member_name`,`spam_info`," +
                "`thread_id`,`file_name`,`media_type`) SELECT `_id`,`method`,`server_external_id`," +
                "`direction`,`message_text`,`group_local_id`,`sync_state`,`timestamp`," +
                "`server_creation_time`,`duration`,`connected`,`media_url`,`error_code`," +
                "`error_message`,`message_state`,`message_type`,`address`,`local_media_path`," +
                "`team_member_register_number`,`team_member_name`,`spam_info`,`thread_id`," +
                "`file_name`,`media_type` FROM `conversation_item`");

        // Drop the old one
        database.execSQL("DROP TABLE `conversation_item`");

        // Rename the newly created
        database.execSQL("ALTER TABLE `_new_conversation_item` RENAME TO `conversation_item`");

        // Create indices
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `conversation_item_server_external_id_index` ON `conversation_item` (`server_external_id`)");
        // All indices belonged to the dropped table and disappeared with it, so each is recreated
        // by name. The unique index just above fails to build if two copied rows share a non-NULL
        // server_external_id, while rows with NULL there are allowed in any number, since SQLite
        // treats NULLs as distinct in a unique index. This one covers the group_local_id child
        // column of the groups foreign key.
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_group_local_id_index` ON `conversation_item` (`group_local_id`)");
        // timestamp is the column that the inbox view sorts its combined rows by, newest first.
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_timestamp_index` ON `conversation_item` (`timestamp`)");
        // address is the last fallback in the inbox view's address column, used when neither
        // contact_address.address_e164 nor contact_address.address is present for a thread.
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_address_index` ON `conversation_item` (`address`)");
        // thread_id is the child column of the ON DELETE CASCADE foreign key to new_thread.
        // Deleting a thread means finding its items, and this index lets SQLite look them up by
        // thread_id instead of scanning the whole table.
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_thread_id` ON `conversation_item` (`thread_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `parent_id_index` ON `conversation_item` (`parent_id`)");

        // Check the foreign key constraints of the rebuilt table
        DBUtil.foreignKeyCheck(database, "conversation_item");
        // Recreate the views

        database.execSQL("CREATE VIEW `addressing` AS SELECT contact_address._id AS _id,\n" +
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
                "        GROUP BY group_id_for_grouping");

        // Gives one row per thread of the account whose common_account_fields.isSelected is 1,
        // joined to its latest conversation item; a thread drops out if that item is missing or
        // has sync_state 4. The first branch takes thread_type other than 1 and keeps one contact
        // per thread via HAVING MAX(native_address_id), or the NULL row when no contact matches.
        // The second branch takes thread_type 1 and joins member names with ", ". Names, as in
        // addressing, prefer trimmed native names, then server names: native first 'Ann' with a
        // NULL last name gives 'Ann', while two NULLs trim to '' and fall to the server name.
        database.execSQL("CREATE VIEW `inbox` AS SELECT new_thread._id,\n" +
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
                "        media_type,\n" +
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
                "        INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account \n" +
                "            ON selected_account.accountId = new_thread.account_id\n" +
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
                "            media_type,\n" +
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
                "                INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account \n" +
                "                    ON selected_account.accountId = new_thread.account_id\n" +
                "                INNER JOIN groups ON new_thread.group_id = groups._id\n" +
                "                INNER JOIN group_members ON group_members.group_id = groups._id\n" +
                "                LEFT JOIN contact_address ON contact_address.address_e164 = group_members.address\n" +
                "                INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id\n" +
                "            WHERE new_thread.thread_type = 1 \n" +
                "                AND conversation_item.sync_state != 4\n" +
                "                GROUP BY contact_address.address_e164, groups._id\n" +
                "                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n" +
                "        ) \n" +
                "        GROUP BY _id\n" +
                "        ORDER BY conversation_item.timestamp DESC");

        // Keeps broadcast messages that have text or media and returns one row per thread_id.
        // Under SQLite's bare-column rule for a single MAX, HAVING MAX(date_created) takes each
        // group's other columns from its newest message. It also drops a thread whose newest
        // date_created is 0 or NULL, since that HAVING value is then false. Example: messages
        // dated 100 and 250 in thread 7 yield only the one dated 250. The inner join drops
        // messages whose recipient_list_id has no list row, and the result is ordered by
        // date_created, newest first.
        database.execSQL("CREATE VIEW `broadcast_inbox` AS SELECT\n" +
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
                "            ORDER BY date_created DESC");
    }
}
