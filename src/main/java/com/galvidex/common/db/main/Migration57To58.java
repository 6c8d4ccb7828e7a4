/*
 * Upgrades the Room database from schema 57 to 58 by rebuilding two tables whose columns change
 * and then recreating the three views that read from them. The constructor records the version
 * pair and creates the follow-up spec. migrate then runs in a fixed order: drop the views, rebuild
 * conversation_item, rebuild new_thread, create the views again, and call the spec's onPostMigrate
 * hook last. Each table rebuild creates a `_new_` table with the target layout, copies every row
 * with its `_id`, drops the old table, renames the copy, and recreates the named indexes. The
 * views are rebuilt last because the new inbox view selects new_thread.draft_media_url, which
 * exists only after the rebuild.
 */
package com.galvidex.common.db.main;

import com.galvidex.common.db.main.migrations.EmptyMigrationSpecC;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

/**
 * Handles only the single 57 to 58 step and keeps no state beyond the follow-up spec, so one
 * instance can be registered with the database builder once.
 */
final class Migration57To58 extends Migration {

    /**
     * Created once in the constructor and used only at the end of migrate, after every schema
     * statement has run against the same database handle.
     */
    private final AutoMigrationSpec followUpMigration;

    /**
     * Takes no arguments, so the version pair and the follow-up spec are fixed for every instance.
     */
    public Migration57To58() {
        // The base Migration class keeps this start and end version pair, and Room chooses this
        // object when it has to move an existing database from version 57 to version 58.
        super(57, 58);
        followUpMigration = new EmptyMigrationSpecC();
    }

    /**
     * Runs every statement on the handle Room passes in. A failing statement throws out of
     * migrate, and the later steps, including the post-migrate hook, do not run.
     */
    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        // The views go first so that none of them refers to conversation_item or new_thread while
        // those tables are dropped and renamed. They are created again further down, after the new
        // tables are in place.
        database.execSQL("DROP VIEW addressing");
        database.execSQL("DROP VIEW inbox");
        // All three views are dropped with plain DROP VIEW and no IF EXISTS, so this step throws
        // if a version 57 database lacks any of them.
        database.execSQL("DROP VIEW broadcast_inbox");

        // The target layout for conversation_item. Compared with the INSERT that follows, it adds
        // file_name and holds the media path in local_media_path. Both foreign keys are DEFERRABLE
        // INITIALLY DEFERRED, so SQLite checks them when the transaction commits, not as each row
        // is copied.
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_conversation_item` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `method` INTEGER, `server_external_id` TEXT, `direction` INTEGER, `message_text` TEXT DEFAULT NULL, `group_local_id` INTEGER, `sync_state` INTEGER NOT NULL DEFAULT 1, `timestamp` INTEGER, `server_creation_time` TEXT NOT NULL DEFAULT '', `duration` INTEGER DEFAULT 0, `connected` INTEGER DEFAULT 0, `media_url` TEXT DEFAULT NULL, `error_code` INTEGER DEFAULT 0, `error_message` TEXT DEFAULT NULL, `message_state` INTEGER, `message_type` INTEGER, `address` TEXT, `local_media_path` TEXT DEFAULT NULL, `team_member_register_number` TEXT DEFAULT NULL, `team_member_name` TEXT DEFAULT NULL, `spam_info` INTEGER DEFAULT 0, `thread_id` INTEGER DEFAULT 0, `file_name` TEXT DEFAULT NULL, FOREIGN KEY(`group_local_id`) REFERENCES `groups`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`thread_id`) REFERENCES `new_thread`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        // Copies every row and keeps its `_id`, so new_thread.latest_conversation_item_id and
        // other references still match after the swap. The old local_video_path value goes into
        // local_media_path. file_name is not in the column list, so every copied row gets its
        // DEFAULT NULL.
        database.execSQL("INSERT INTO `_new_conversation_item` (`_id`,`method`,`server_external_id`,`direction`,`message_text`,`group_local_id`,`sync_state`,`timestamp`,`server_creation_time`,`duration`,`connected`,`media_url`,`error_code`,`error_message`,`message_state`,`message_type`,`address`,`local_media_path`,`team_member_register_number`,`team_member_name`,`spam_info`,`thread_id`) SELECT `_id`,`method`,`server_external_id`,`direction`,`message_text`,`group_local_id`,`sync_state`,`timestamp`,`server_creation_time`,`duration`,`connected`,`media_url`,`error_code`,`error_message`,`message_state`,`message_type`,`address`,`local_video_path`,`team_member_register_number`,`team_member_name`,`spam_info`,`thread_id` FROM `conversation_item`");
        // Dropping the old table also drops its indexes, which is why every index is created again
        // below under its old name.
        database.execSQL("DROP TABLE `conversation_item`");
        // The copy takes the original name only after the old table is gone, because two tables
        // cannot share a name.
        database.execSQL("ALTER TABLE `_new_conversation_item` RENAME TO `conversation_item`");
        // The unique index is rebuilt over the copied data, so creating it fails if two rows share
        // a non-NULL server_external_id. SQLite lets any number of rows hold NULL in a unique
        // column.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `conversation_item_server_external_id_index` ON `conversation_item` (`server_external_id`)");
        // This index and the three after it are plain lookup indexes on the renamed table,
        // recreated because the DROP TABLE above removed them.
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_group_local_id_index` ON `conversation_item` (`group_local_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_timestamp_index` ON `conversation_item` (`timestamp`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_address_index` ON `conversation_item` (`address`)");
        // thread_id is the column behind the cascading foreign key to new_thread, and this index
        // covers lookups of items by thread.
        database.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_thread_id` ON `conversation_item` (`thread_id`)");
        // Room's helper runs SQLite's foreign key check on the rebuilt table and throws if any row
        // points at a missing groups or new_thread row. The migration then fails here, before
        // new_thread is touched. No such check follows the new_thread rebuild, because its new
        // layout declares no foreign keys.
        androidx.room.util.DBUtil.foreignKeyCheck(database, "conversation_item");

        // The same create, copy, drop and rename pattern as for conversation_item. Here the only
        // change is that the draft media column becomes draft_media_url.
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_new_thread` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT, `group_id` INTEGER, `latest_conversation_item_id` INTEGER, `draft_message` TEXT DEFAULT NULL, `draft_media_url` TEXT DEFAULT NULL, `unread_count` INTEGER DEFAULT 0, `server_has_unread` INTEGER NOT NULL DEFAULT 0, `thread_type` INTEGER NOT NULL, `last_read_time` INTEGER, `has_fully_cached_oldest_conversation_items` INTEGER NOT NULL DEFAULT 0, `has_fully_cached_newest_conversation_items` INTEGER NOT NULL DEFAULT 1, `recipient_list_id` INTEGER DEFAULT 0)");
        // Each old draft_image_url value is copied into draft_media_url. `_id` values are kept, so
        // conversation_item.thread_id and the latest item pointers still line up.
        database.execSQL("INSERT INTO `_new_new_thread` (`_id`,`address`,`group_id`,`latest_conversation_item_id`,`draft_message`,`draft_media_url`,`unread_count`,`server_has_unread`,`thread_type`,`last_read_time`,`has_fully_cached_oldest_conversation_items`,`has_fully_cached_newest_conversation_items`,`recipient_list_id`) SELECT `_id`,`address`,`group_id`,`latest_conversation_item_id`,`draft_message`,`draft_image_url`,`unread_count`,`server_has_unread`,`thread_type`,`last_read_time`,`has_fully_cached_oldest_conversation_items`,`has_fully_cached_newest_conversation_items`,`recipient_list_id` FROM `new_thread`");
        database.execSQL("DROP TABLE `new_thread`");
        // The new table can only take the name new_thread after the old one is dropped. The
        // conversation_item foreign key names new_thread, so it resolves to this table once the
        // rename is done.
        database.execSQL("ALTER TABLE `_new_new_thread` RENAME TO `new_thread`");
        // Only one index is recreated for new_thread, and it is unique on address, so the rename
        // fails if two copied threads share a non-NULL address.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `thread_address_index` ON `new_thread` (`address`)");

        // The first branch gives one row per contact_address entry with address_type 1 or 2. Its
        // name is the trimmed native first and last name, or else the server name; a name that
        // trims to an empty string becomes NULL. For example, native 'Ann' with no last name gives
        // 'Ann ', which trims to 'Ann'. The picture is server_picture_url, or else a contacts URI
        // when native_picture_version is above 0, or else ''. For contact 42 at version 3 the URI
        // ends in '/contacts/42/display_photo;42;3'. The test server_sync_state != 8 also drops
        // rows where that column is NULL. The second branch builds group rows: the subquery joins
        // each group to its members' contact rows and keeps one row per number per group, and the
        // outer GROUP BY joins names, member labels and pictures with ', ' and counts the members.
        // Two members, Ann and an unnamed number, give members 'Ann, <number>' and a count of 2.
        // GROUP_CONCAT does not promise any order.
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

        // The first branch lists one-to-one threads, those with thread_type other than 1, and
        // joins the thread's latest conversation_item. A thread whose pointer matches no item, or
        // whose item has sync_state 4, is left out. The LEFT JOIN keeps threads that have no
        // contact. When several contact rows share a number, GROUP BY with HAVING
        // MAX(native_address_id) keeps the row with the highest id, and a missing contact passes
        // through the IS NULL test. members falls back to the number, and address falls back from
        // the E.164 form to the contact's address and then to the item's own address. In this
        // branch inbox_group_id is -1. The second branch handles group threads (thread_type = 1):
        // it first reduces the rows to one per member number per group, then folds them into one
        // row per thread with comma-joined members and pictures and the group id as
        // inbox_group_id. The combined rows are ordered newest first by the latest item's
        // timestamp.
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
                "        ORDER BY conversation_item.timestamp DESC");

        // Gives one row per broadcast thread, joining each message to its recipient list and
        // leaving out messages that have neither text nor media_url. With GROUP BY thread_id and
        // HAVING MAX(date_created), SQLite takes the other columns from the newest message in each
        // thread. The recipient list's own server_id is renamed to recipient_list_server_id so it
        // does not clash with the message's server_id, and the threads are listed newest first.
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

        // This is the last step, so the hook sees the final version 58 tables and views. It runs
        // only if every earlier statement and the foreign key check succeeded.
        followUpMigration.onPostMigrate(database);
    }
}
