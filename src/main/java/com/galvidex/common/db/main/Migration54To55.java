/*
 * Room schema migration from version 54 to 55. It adds a per-account notification settings table
 * and rebuilds the addressing and inbox views. All work happens in migrate, which runs plain
 * execSQL statements in a fixed order. Each view is dropped before it is recreated, because its
 * CREATE VIEW has no IF NOT EXISTS. Both views merge one-to-one contact rows with group rows
 * through UNION ALL. They derive names, member lists and picture URIs from contact_address with
 * the same fallback expressions, so a change to one of those expressions usually belongs in every
 * copy of it.
 */
package com.galvidex.common.db.main;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Carries no fields, so its only inputs are the version pair set in the constructor and the
 * database handed to migrate; the class is package-private, so it is visible only inside this
 * database package.
 */
final class Migration54To55 extends Migration {

	public Migration54To55() {
		// Room selects this step only for a schema upgrade that starts at 54 and ends at 55; a
		// jump over several versions needs one such step for each adjacent pair along the way.
		super(54, 55);
	}

	/**
	 * Runs each statement in turn with no error handling, so a failing statement throws out of
	 * migrate and the upgrade fails at that point. Order matters: each old view is dropped before
	 * its new definition is created. The new table is read by neither view, so it could sit
	 * anywhere between those steps.
	 */
	@Override
	public void migrate(SupportSQLiteDatabase database) {
		// DROP VIEW without IF EXISTS throws when the view is absent, so this expects the
		// version-54 schema to still hold addressing; it must run before the CREATE VIEW below,
		// which would fail on a name still taken.
		database.execSQL("DROP VIEW addressing");
		// Same rule for inbox: SQLite cannot change the body of an existing view, so a new
		// definition is applied only by dropping and recreating it.
		database.execSQL("DROP VIEW inbox");
		// Holds one settings row per account, keyed by accountId, so a second row for the same
		// account conflicts on the primary key. The four flag columns are NOT NULL with no
		// default, so every insert must supply all of them. IF NOT EXISTS lets this step pass on a
		// database that already has the table, leaving that table's existing columns as they are.
		database.execSQL("CREATE TABLE IF NOT EXISTS `account_notification_settings` (" +
				"`accountId` TEXT NOT NULL, " +
				"`notifications_enabled` INTEGER NOT NULL, " +
				"`notifications_message_preview_enabled` INTEGER NOT NULL, " +
				"`email_notifications_enabled` INTEGER NOT NULL, " +
				"`content_preferences_enabled` INTEGER NOT NULL, " +
				"PRIMARY KEY(`accountId`))");
		// Rebuilds addressing as single contacts followed by groups; UNION ALL pairs columns by
		// position, so a new column must sit at the same place in both SELECTs. Contact rows keep
		// address types 1 and 2, skip server_sync_state 8, and take the trimmed native first and
		// last name, else the server one, else NULL: NULL and 'Lee' give 'Lee', two NULLs give
		// NULL. Group rows inner-join members to contact_address on address_e164, dropping members
		// with no contact row; each member's text is its native name, else that number, which the
		// join makes non-null, so server names are reached only when it is empty.
		database.execSQL("CREATE VIEW `addressing` AS " +
				"SELECT contact_address._id AS _id,\n" +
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
		database.execSQL("CREATE VIEW `inbox` AS " +
				"SELECT new_thread._id,\n" +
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
