/*
 * Rebuilds the SQLite view addressing, which lists single contact addresses and whole groups side
 * by side. migrateData hands the database to createAddressingView, which drops any earlier view
 * and then creates it from one statement. The first SELECT yields one row per qualifying
 * contact_address row. The second folds group members into one row per group, joining their names
 * and pictures. is_group separates the two kinds: 0 for contacts and 1 for groups.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Passes 37 and 38 to AnalyticsMigration together with the analytics logger; this class supplies
 * only the data step.
 */
class AddressingViewMigration(analytics: AnalyticsLogger2) : AnalyticsMigration(37, 38, analytics) {
    companion object {}

    /**
     * Only the view is replaced and no table rows are written. The contact branch keeps rows with
     * address_type 1 or 2, a non-null display_name or native_contact_id, and a server_sync_state
     * other than 8. The group branch applies the same sync-state filter.
     */
    override fun migrateData(database: SupportSQLiteDatabase) {
        createAddressingView(database)
    }

    /**
     * Contacts are named from the native first and last name, falling back to the server pair.
     * Each part sits in IFNULL so a null joins as empty text, and TRIM plus NULLIF turn an
     * all-blank result into NULL. Example: two NULL native names give ' ', then '', then NULL, so
     * server 'Ana Ruiz' is used. image_uri is the contacts URI built from native_contact_id and
     * native_picture_version, so 42 and 3 give .../contacts/42/3. A version of 0 or NULL makes the
     * whole concatenation NULL, so server_picture_url is taken instead.
     */
    private fun createAddressingView(db: SupportSQLiteDatabase) {
        // CREATE VIEW fails when a view of that name exists, so the old definition goes first; IF
        // EXISTS keeps the drop from failing when there is none.
        db.execSQL("DROP VIEW IF EXISTS addressing")
        // Groups reach contact_address by address_e164 through an INNER JOIN, so a member with no
        // contact row drops out. The inner GROUP BY leaves one row per member number and group. It
        // keeps that row when its largest native_address_id is nonzero or native_address_id is
        // NULL. The outer GROUP BY folds these into one row per group, joined with ', '. Missing
        // pictures become ' ' because GROUP_CONCAT skips NULLs, so every member adds an entry.
        // Both branches must list the same columns in the same order, which is why constants fill
        // the gaps.
        db.execSQL(
            "CREATE VIEW `addressing` AS "
                .plus("SELECT contact_address._id AS _id,")
                .plus("\n        IFNULL(")
                .plus("\n            NULLIF(TRIM(IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),")
                .plus("\n            NULLIF(TRIM(IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')")
                .plus("\n        ) AS display_name,")
                .plus("\n        NULL AS members,")
                .plus("\n        NULL AS group_members_pics,")
                .plus("\n        IFNULL(contact_address.address_e164, contact_address.address) AS address,")
                .plus("\n        contact_address.native_contact_id AS native_contact_id,")
                .plus("\n        0 AS group_members_count,")
                .plus("\n        IFNULL(")
                .plus("\n            \"content://com.android.contacts/contacts\" || '/' || contact_address.native_contact_id || '/' ||")
                .plus("\n                NULLIF(contact_address.native_picture_version, 0),")
                .plus("\n            contact_address.server_picture_url")
                .plus("\n        ) AS image_uri,")
                .plus("\n        address_type,")
                .plus("\n        address_label,")
                .plus("\n        custom_address_label,")
                .plus("\n        onnet_status,")
                .plus("\n        is_favorite,")
                .plus("\n        0 AS is_group,")
                .plus("\n        contact_address.pin_position AS pin_position,")
                .plus("\n        native_address_id,")
                .plus("\n        0 AS group_id_for_grouping,")
                .plus("\n        company_name,")
                .plus("\n        company_server_id,")
                .plus("\n        company_email,")
                .plus("\n        organization_name,")
                .plus("\n        blocked_status")
                .plus("\n        FROM contact_address")
                .plus("\n        WHERE ( contact_address.address_type = 1 OR contact_address.address_type = 2 )")
                .plus("\n            AND (display_name IS NOT NULL OR native_contact_id IS NOT NULL )")
                .plus("\n            AND server_sync_state != 8")
                .plus("\n        UNION ALL")
                .plus("\n            SELECT")
                .plus("\n                addressing_group_id AS _id,")
                .plus("\n                GROUP_CONCAT(display_name, \", \") AS display_name,")
                .plus("\n                GROUP_CONCAT(members, \", \") AS members,")
                .plus("\n                GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,")
                .plus("\n                group_address AS address,")
                .plus("\n                NULL AS native_contact_id,")
                .plus("\n                COUNT(group_members_id) AS group_members_count,")
                .plus("\n                NULL AS image_uri,")
                .plus("\n                address_type,")
                .plus("\n                address_label,")
                .plus("\n                custom_address_label,")
                .plus("\n                onnet_status,")
                .plus("\n                0 AS is_favorite,")
                .plus("\n                1 AS is_group,")
                .plus("\n                -1 AS pin_position, ")
                .plus("\n                -1 AS native_address_id,")
                .plus("\n                addressing_group_id AS group_id_for_grouping,")
                .plus("\n                NULL AS company_name,")
                .plus("\n                NULL AS company_server_id,")
                .plus("\n                NULL AS company_email,")
                .plus("\n                NULL AS organization_name,")
                .plus("\n                0 AS blocked_status")
                .plus("\n            FROM (")
                .plus("\n                SELECT")
                .plus("\n                    *,")
                .plus("\n                    groups._id AS addressing_group_id,")
                .plus("\n                    IFNULL(")
                .plus("\n                        NULLIF(TRIM(")
                .plus("\n                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name, '')), ''),")
                .plus("\n                        NULLIF(TRIM(")
                .plus("\n                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name, '')), '')")
                .plus("\n                    ) AS display_name,")
                .plus("\n                    IFNULL(")
                .plus("\n                        NULLIF(IFNULL(NULLIF(TRIM(")
                .plus("\n                            IFNULL(contact_address.native_first_name, '') || ' ' || IFNULL(contact_address.native_last_name,'')), ''), IFNULL(contact_address.address_e164, '')),''),")
                .plus("\n                        NULLIF(IFNULL(NULLIF(TRIM(")
                .plus("\n                            IFNULL(contact_address.server_first_name, '') || ' ' || IFNULL(contact_address.server_last_name,'')), ''), IFNULL(contact_address.address_e164, '')),'')")
                .plus("\n                    ) AS members,")
                .plus("\n                    IFNULL(")
                .plus("\n                        IFNULL(\"content://com.android.contacts/contacts\" || '/' || contact_address.native_contact_id || '/' ||")
                .plus("\n                            NULLIF(contact_address.native_picture_version, 0),")
                .plus("\n                        contact_address.server_picture_url), ' '")
                .plus("\n                    ) AS group_members_pics,")
                .plus("\n                    group_members._id AS group_members_id")
                .plus("\n                FROM groups")
                .plus("\n                    INNER JOIN group_members ON group_members.group_id = groups._id")
                .plus("\n                    INNER JOIN contact_address ON contact_address.address_e164 = group_members.address")
                .plus("\n                WHERE server_sync_state != 8")
                .plus("\n                GROUP BY contact_address.address_e164, groups._id")
                .plus("\n                HAVING MAX(contact_address.native_address_id)")
                .plus("\n                OR contact_address.native_address_id IS NULL")
                .plus("\n            ) ")
                .plus("\n        GROUP BY group_id_for_grouping")
        )
    }
}
