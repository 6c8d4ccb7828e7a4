/*
 * Upgrades the Room database from schema version 50 to 51 by rebuilding the new_thread table so
 * that its single has_fully_cached_conversation flag becomes two flags, one for the oldest and one
 * for the newest cached conversation items. The rebuild is a copy and swap: create a replacement
 * table, copy the rows, drop the old table, rename the replacement and restore its unique address
 * index. The addressing and inbox views read new_thread, so they are dropped before the swap and
 * recreated after it. As its last step, migrate passes the same database to the post-migrate
 * callback of the spec held in nextMigration.
 */
package com.galvidex.common.db.main;

import com.galvidex.common.db.main.migrations.EmptyMigrationSpecB;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room runs migrate once when it opens a database stored at version 50 and the app expects version
 * 51. All statements run in the fixed order below on the one SupportSQLiteDatabase handle.
 */
final class ThreadInboxMigration extends Migration {

    /**
     * Created with the migration and used only at the end of migrate. Its onPostMigrate runs after
     * the table swap and after both views exist, so it sees the finished version 51 schema.
     */
    private final AutoMigrationSpec nextMigration = new EmptyMigrationSpecB();


    /**
     * The pair (50, 51) is what Room matches against the stored and expected versions to choose
     * this migration, so both numbers must stay in step with the database version.
     */
    public ThreadInboxMigration() {
        super(50, 51);
    }

    /**
     * The order of steps matters. Views go first, then the table swap, then the index, then the
     * views again, then the callback. Recreating a view before the rename would point it at a
     * table that no longer matches.
     */
    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Both views select from new_thread. They are dropped before that table is dropped and
        // renamed so that no view refers to it during the swap. Plain DROP VIEW without IF EXISTS
        // makes the migration fail if either view is missing at version 50.
        db.execSQL("DROP VIEW addressing");
        db.execSQL("DROP VIEW inbox");
        // The replacement table has the same columns as before, except that
        // has_fully_cached_conversation becomes the oldest and newest pair. The newest flag
        // defaults to 1 and the oldest flag to 0. IF NOT EXISTS lets a leftover table from an
        // interrupted run be reused, but any rows already in it stay there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_new_thread` (" +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`address` TEXT, " +
                "`group_id` INTEGER, " +
                "`latest_conversation_item_id` INTEGER, " +
                "`draft_message` TEXT DEFAULT NULL, " +
                "`draft_image_url` TEXT DEFAULT NULL, " +
                "`unread_count` INTEGER DEFAULT 0, " +
                "`server_has_unread` INTEGER NOT NULL DEFAULT 0, " +
                "`thread_type` INTEGER NOT NULL, " +
                "`last_read_time` INTEGER, " +
                "`has_fully_cached_oldest_conversation_items` INTEGER NOT NULL DEFAULT 0, " +
                "`has_fully_cached_newest_conversation_items` INTEGER NOT NULL DEFAULT 1)");

        // Copies every row by position. The old has_fully_cached_conversation value lands in
        // has_fully_cached_oldest_conversation_items. The newest flag is not listed, so it takes
        // its DEFAULT 1. For example, an old row with flag 0 becomes oldest = 0 and newest = 1. An
        // old row with flag 1 becomes 1 and 1. Keeping _id preserves the thread ids that the inbox
        // view and other tables join on.
        db.execSQL("INSERT INTO `_new_new_thread` (" +
                "`_id`," +
                "`address`," +
                "`group_id`," +
                "`latest_conversation_item_id`," +
                "`draft_message`," +
                "`draft_image_url`," +
                "`unread_count`," +
                "`server_has_unread`," +
                "`thread_type`," +
                "`last_read_time`," +
                "`has_fully_cached_oldest_conversation_items`)" +
                " SELECT " +
                "`_id`," +
                "`address`," +
                "`group_id`," +
                "`latest_conversation_item_id`," +
                "`draft_message`," +
                "`draft_image_url`," +
                "`unread_count`," +
                "`server_has_unread`," +
                "`thread_type`," +
                "`last_read_time`," +
                "`has_fully_cached_conversation`" +
                " FROM `new_thread`");

        // Dropping the old table also drops its indexes. That is why thread_address_index has to
        // be created again after the rename.
        final String dropExistingTableSql = "DROP TABLE `new_thread`";
        db.execSQL(dropExistingTableSql);

        // After the rename, the rebuilt table carries the name new_thread that both views and the
        // rest of the schema expect.
        final String renameTableSql = "ALTER TABLE `_new_new_thread` RENAME TO `new_thread`";
        db.execSQL(renameTableSql);

        // Restores the one-thread-per-address rule on the rebuilt table. Creation fails if two
        // copied rows share the same non-null address. Several rows with a NULL address, such as
        // group threads keyed by group_id, are allowed, because SQLite treats NULLs as distinct in
        // a unique index.
        final String createUniqueIndexSql = "CREATE UNIQUE INDEX IF NOT EXISTS `thread_address_index` ON `new_thread` (`address`)";
        db.execSQL(createUniqueIndexSql);

        // The first half of addressing lists single contacts with address_type 1 or 2 that have a
        // name or a native contact id and whose server_sync_state is not 8. The display name is
        // the trimmed native first and last name, and falls back to the server name. For example,
        // native first 'Ana' with last NULL gives 'Ana ' and then 'Ana'. If both native parts are
        // NULL, the result is ' ', which trims to '', becomes NULL and falls back. The image uses
        // server_picture_url first, then a contacts display_photo URI when native_picture_version
        // > 0, and otherwise ''.
        final String createViewAddressingSql = "CREATE VIEW `addressing` AS SELECT contact_address._id AS _id,\n" +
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
                "        GROUP BY group_id_for_grouping";
        // The second half of addressing gives one row per group. The inner query pairs each group
        // member with contact rows by address_e164. It keeps one bucket per (number, group) whose
        // largest native_address_id is non-zero, or whose native_address_id is NULL. The outer
        // GROUP BY on the group id joins names and pictures with ", " and counts members. In a
        // members entry, the native name is used first, then the E.164 number, and only then the
        // server name. group_address reaches the outer query through the inner SELECT *.
        db.execSQL(createViewAddressingSql);

        // The first half of inbox gives one row per non-group thread (thread_type not 1). The
        // inner join to conversation_item drops threads whose latest_conversation_item_id has no
        // matching item, and it also drops threads whose latest item has sync_state 4. The contact
        // join is a LEFT JOIN, so a thread with no contact still appears with NULL name and
        // contact fields. Its address falls back from the contact's E.164 number to the contact
        // address and then to the item's address. GROUP BY on the thread id keeps one row when
        // several contact rows share the number.
        final String createViewInboxSql = "CREATE VIEW `inbox` AS SELECT new_thread._id,\n" +
                "        new_thread.draft_message,\n" +
                "        new_thread.draft_image_url,\n" +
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
                "    WHERE new_thread.thread_type != 1 AND conversation_item.sync_state != 4 \n" +
                "        GROUP BY new_thread._id\n" +
                "        HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n" +
                "    UNION ALL\n" +
                "        SELECT\n" +
                "            _id,\n" +
                "            draft_message,\n" +
                "            draft_image_url,\n" +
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
                "            WHERE new_thread.thread_type = 1 AND conversation_item.sync_state != 4 \n" +
                "                GROUP BY contact_address.address_e164, groups._id\n" +
                "                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n" +
                "        )\n" +
                "        GROUP BY _id\n" +
                "        ORDER BY conversation_item.timestamp DESC";
        // The second half of inbox covers group threads (thread_type 1). Members come in through a
        // LEFT JOIN, so members without a contact row still take part, but they share a NULL
        // address_e164 and so fall into one bucket per group. The outer GROUP BY on the thread id
        // joins member names, which fall back to their numbers, and their pictures with ", ". It
        // also exposes the group id as inbox_group_id, where the first half uses -1. The trailing
        // ORDER BY sorts the combined rows with the newest timestamp first.
        db.execSQL(createViewInboxSql);

        // Runs only after every DDL statement above has succeeded. If an earlier execSQL throws,
        // this callback is never reached.
        this.nextMigration.onPostMigrate(db);
    }
}
