/*
 * Rebuilds two SQLite views over the contact, group and conversation tables. The addressing view
 * lists single contacts and chat groups as rows of one shape. The inbox view lists threads with
 * their latest conversation item, names and pictures. Each helper drops its view before creating
 * it, and migrateData runs the inbox helper first, then the addressing helper. Both views build
 * names and contact photo paths from the same expressions, and the photo path adds the contact id
 * and picture version after display_photo.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Takes only the analytics logger and passes it to AnalyticsMigration together with 45 and 46.
 */
class AddressingAndInboxViewMigration(analytics: AnalyticsLogger2) :
    AnalyticsMigration(45, 46, analytics) {

    companion object {}

    /**
     * Builds addressing as a UNION ALL of two SELECTs with 22 columns each. The columns must line
     * up by position because a compound SELECT takes its column names from the first SELECT. The
     * contact part keeps contact_address rows whose address_type is 1 or 2 and whose
     * server_sync_state is not 8; a NULL there fails the test and drops the row. The row must also
     * have a display name or a native_contact_id, and gets is_group 0. The group part gives one
     * row per group with is_group 1, using -1, 0 or NULL for fields a group lacks.
     */
    private fun createAddressingView(database: SupportSQLiteDatabase) {
        // CREATE VIEW without IF NOT EXISTS fails when the name is already taken, so the old view
        // is dropped first. IF EXISTS keeps the drop from failing on a database that has no
        // addressing view.
        database.execSQL("DROP VIEW IF EXISTS addressing")

        // display_name joins the native first and last names with a space, trims the result and
        // turns an empty result into NULL with NULLIF, then falls back to the server names built
        // the same way. For NULL and 'A' the text ' A' trims to 'A'; with both names NULL, ' '
        // trims to '' and the server pair is used. image_uri takes server_picture_url first. If
        // that is absent and native_picture_version is above 0, it builds a photo path, which for
        // contact id 12 and version 3 ends in '/12/display_photo;12;3'. Otherwise it gives '', so
        // image_uri is never NULL.
        val updatedAddressingViewCreation = "CREATE VIEW `addressing` AS " +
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
                "        GROUP BY group_id_for_grouping"

        // In the group part, contact_address is joined on address_e164 with an INNER JOIN, so
        // members without a matching contact drop out. Rows are grouped per member address and
        // group. Because only one MAX aggregate is used, SQLite takes the other columns from the
        // contact row with the largest native_address_id, and HAVING keeps the pair when that
        // maximum is nonzero or the id is NULL. A member's text is the native name, else
        // address_e164, else the server name. The outer query joins the values with ', ' and
        // counts members, so matched members 'A' and 'B' give 'A, B' and 2.
        database.execSQL(updatedAddressingViewCreation)
    }

    /**
     * Builds inbox as a UNION ALL of two 27-column SELECTs. The first covers threads whose
     * thread_type is not 1, and the second covers thread_type 1 threads joined to groups. A NULL
     * thread_type matches neither part. Both parts INNER JOIN conversation_item through
     * latest_conversation_item_id, so a thread whose item is missing gives no row. Items whose
     * sync_state is 4 or NULL are left out.
     */
    private fun createInboxView(database: SupportSQLiteDatabase) {
        // The inbox name must be free before CREATE VIEW runs, for the same reason as the
        // addressing drop.
        database.execSQL("DROP VIEW IF EXISTS inbox")

        // The single-thread part LEFT JOINs contact_address on address_e164, so a thread with no
        // contact still appears with NULL name fields. Its address falls back from address_e164 to
        // the contact address and then to conversation_item.address. members is the display name,
        // else the contact's address. When several contact rows share one e164, GROUP BY
        // new_thread._id keeps one row, and the lone MAX takes its columns from the row with the
        // largest native_address_id. A thread without a contact passes HAVING through the IS NULL
        // test.
        val updatedInboxViewCreation = "CREATE VIEW `inbox` AS " +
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
                "        ORDER BY conversation_item.timestamp DESC"

        // In the group part, members are LEFT JOINed to contact_address, so members without a
        // contact stay. They fall into one inner row per group under their NULL address_e164, with
        // NULL members and '' pictures. The outer GROUP BY _id folds a thread's member rows into
        // one row. GROUP_CONCAT joins members and group_members_pics with ', ' and skips NULL
        // values. display_name and image_uri are NULL for groups, and the final ORDER BY asks for
        // the newest timestamp first.
        database.execSQL(updatedInboxViewCreation)
    }

    /**
     * Neither view reads the other, so each rebuild depends only on its source tables and the
     * views' own drop-and-create steps.
     */
    override fun migrateData(database: SupportSQLiteDatabase) {
        createInboxView(database)
        createAddressingView(database)
    }
}
