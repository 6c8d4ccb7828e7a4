/*
 * Upgrades the Room-managed SQLite schema from version 51 to 52 by adding storage for broadcast
 * messages and recipient lists. The single migrate method runs in a fixed order. It drops the
 * addressing and inbox views, adds a recipient_list_id column to new_thread, and creates
 * broadcast_message plus three membership tables keyed by broadcast_recipient_list. It then
 * rebuilds both views from full SQL text, each merging single-contact rows and aggregated group
 * rows with UNION ALL. Every statement goes through the one SupportSQLiteDatabase handle, so an
 * SQL error in any of them throws out of migrate and the upgrade does not complete.
 */
package com.galvidex.common.db.main;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Package-private and final, so only classes in com.galvidex.common.db.main can create it and
 * nothing can subclass it; Room selects it by the start and end versions given to Migration.
 */
final class BroadcastMigration51To52 extends Migration {
    /**
     * Takes no arguments because the version pair is fixed in the super call, so every instance
     * describes the same single upgrade step.
     */
    public BroadcastMigration51To52() {
        // Room matches these two numbers against the stored and target schema versions. Because
        // this step ends at 52 and the 52 to 53 migration starts there, Room can run the two back
        // to back and take a version 51 database to 53.
        super(51, 52);
    }

    /**
     * Room calls this with the database still at version 51 and records 52 only after it returns.
     * The views are dropped first and rebuilt last, so the table changes in between run while
     * neither view exists.
     */
    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Step 1: Drop dependent views
        db.execSQL("DROP VIEW addressing");
        // DROP VIEW without IF EXISTS requires both views to be present at version 51; if either
        // is missing SQLite raises an error and migrate stops before any table is touched. The
        // ALTER that follows adds recipient_list_id as a nullable INTEGER with DEFAULT 0, so every
        // existing new_thread row reads 0 rather than NULL afterwards, while later inserts may
        // still store NULL explicitly.
        db.execSQL("DROP VIEW inbox");

        // Step 2: Add recipient_list_id column to new_thread table
        db.execSQL("ALTER TABLE `new_thread` ADD COLUMN `recipient_list_id` INTEGER DEFAULT 0");

        // Step 3: Create broadcasts-related tables
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thread_id` INTEGER NOT NULL, `recipient_list_id` INTEGER NOT NULL, `server_id` TEXT NOT NULL, `text` TEXT NOT NULL DEFAULT '', `status` INTEGER NOT NULL DEFAULT 0, `date_created` INTEGER NOT NULL DEFAULT 0, `media_url` TEXT DEFAULT NULL, `attribution_sender_name` TEXT DEFAULT NULL, `attribution_sender_number` TEXT DEFAULT NULL, FOREIGN KEY(`thread_id`) REFERENCES `new_thread`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        // broadcast_message, created just above, ties each message to a thread and to a recipient
        // list. Both foreign keys cascade deletes and are DEFERRABLE INITIALLY DEFERRED, so when
        // SQLite foreign-key enforcement is on they are checked only at commit: a message may be
        // inserted before its thread or list row, provided both exist when the transaction ends.
        // Defaults fill text with '', status and date_created with 0, and leave media_url and the
        // attribution columns NULL. This index lets lookups by thread, and the cascade from a
        // deleted new_thread row, find child rows without a full table scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS `broadcast_message_thread_id_index` ON `broadcast_message` (`thread_id`)");
        // The same applies to the list side: deleting a broadcast_recipient_list row cascades to
        // its messages, and this index lets that child search use an index. IF NOT EXISTS turns
        // the statement into a no-op when an index with this name already exists.
        db.execSQL("CREATE INDEX IF NOT EXISTS `broadcast_message_recipient_list_id_index` ON `broadcast_message` (`recipient_list_id`)");

        // broadcast_message already names this table as a foreign-key parent even though it is
        // only created now. SQLite accepts that because it resolves a foreign key's parent table
        // when rows are written or checked, not when the child table is created. AUTOINCREMENT
        // keeps SQLite from handing out the _id of a deleted list again. server_id and name are
        // NOT NULL with no default, so every insert must supply both.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_recipient_list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` TEXT NOT NULL, `name` TEXT NOT NULL)");

        // Each membership table maps a list id to one kind of member, here a contact_id. The
        // composite primary key rejects a second row with the same list and contact pair, so a
        // duplicate insert fails unless it uses a conflict clause. Unlike broadcast_message, these
        // foreign keys are not deferred. With enforcement on, the parent list row must already
        // exist when a member row is inserted, and deleting the list removes its members at once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_recipient_list_contacts` (`recipient_list_id` INTEGER NOT NULL, `contact_id` INTEGER NOT NULL, PRIMARY KEY(`recipient_list_id`, `contact_id`), FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // phone_number is TEXT inside the key, so uniqueness compares strings exactly. Two
        // spellings of one number, for example with and without spaces, count as different members
        // of the same list.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_recipient_list_phone_numbers` (`recipient_list_id` INTEGER NOT NULL, `phone_number` TEXT NOT NULL, PRIMARY KEY(`recipient_list_id`, `phone_number`), FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Tag membership follows the same composite-key and cascade pattern. The views rebuilt
        // next read only contact_address, groups, group_members, new_thread and conversation_item,
        // so no broadcast table feeds addressing or inbox. Their display_name prefers the native
        // name over the server name. With native_first_name 'Ana' and native_last_name NULL, 'Ana'
        // || ' ' || '' trims to 'Ana'. If both native parts are NULL, ' ' trims to '', NULLIF
        // makes it NULL, and the server name is used. Group rows join their members' names with
        // GROUP_CONCAT, giving for example 'Ana, Ben'.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcasts_recipient_list_tags` (`recipient_list_id` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, PRIMARY KEY(`recipient_list_id`, `tag_id`), FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");

        // Step 4: Recreate view addressing
        db.execSQL("CREATE VIEW `addressing` AS SELECT contact_address._id AS _id,\n" +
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

        // Step 5: Recreate view inbox
        db.execSQL("CREATE VIEW `inbox` AS SELECT new_thread._id,\n" +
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
                "        ORDER BY conversation_item.timestamp DESC");
    }
}
