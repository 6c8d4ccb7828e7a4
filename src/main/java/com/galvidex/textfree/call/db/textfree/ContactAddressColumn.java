/*
 * Lists each contact_address column with its SQL type and constraints, so that projections such as
 * the group member query take names from one place. getColumnName gives the bare name.
 * getAbsoluteColumnName prefixes it with the table name. toString joins name and type in the form
 * a column definition takes.
 */
package com.galvidex.textfree.call.db.textfree;

/**
 * Column definitions for the contact_address table, as the main Room database declares it.
 */
public enum ContactAddressColumn {

    ID("_id", "INTEGER PRIMARY KEY"),
    NATIVE_CONTACT_ID("native_contact_id", "INTEGER DEFAULT -1"),
    NATIVE_ADDRESS_ID("native_address_id", "INTEGER DEFAULT -1"),
    ADDRESS("address", "TEXT NOT NULL"),
    ADDRESS_E164("address_e164", "TEXT NOT NULL"),
    ADDRESS_TYPE("address_type", "INTEGER"),
    ONNET_STATUS("onnet_status", "INTEGER DEFAULT 1"),
    SERVER_SYNC_STATE("server_sync_state", "INTEGER"),
    SERVER_PICTURE_URL("server_picture_url", "TEXT DEFAULT NULL"),
    NATIVE_PICTURE_VERSION("native_picture_version", "INTEGER DEFAULT 0"),
    NATIVE_FIRST_NAME("native_first_name", "TEXT DEFAULT NULL"),
    NATIVE_LAST_NAME("native_last_name", "TEXT DEFAULT NULL"),
    SERVER_FIRST_NAME("server_first_name", "TEXT DEFAULT NULL"),
    SERVER_LAST_NAME("server_last_name", "TEXT DEFAULT NULL"),
    ADDRESS_LABEL("address_label", "INTEGER"),
    CUSTOM_ADDRESS_LABEL("custom_address_label", "TEXT DEFAULT NULL"),
    IS_FAVORITE("is_favorite", "INTEGER DEFAULT 0"),
    ORGANIZATION_NAME("organization_name", "TEXT DEFAULT NULL"),
    /**
     * The constant name differs from the stored name here: PINNED_POSITION is the column
     * pin_position, defaulting to -1.
     */
    PINNED_POSITION("pin_position", "INTEGER DEFAULT -1"),
    /**
     * CARRIER_INFO is stored as checked_carrier_info.
     */
    CARRIER_INFO("checked_carrier_info", "TEXT DEFAULT NULL"),
    COMPANY_NAME("company_name", "TEXT DEFAULT NULL"),
    COMPANY_EMAIL("company_email", "TEXT DEFAULT NULL"),
    JOB_TITLE("job_title", "TEXT DEFAULT NULL"),
    COMPANY_SERVER_ID("company_server_id", "TEXT DEFAULT NULL"),
    LAST_MODIFIED_TIME("last_modified_time", "INTEGER"),
    BLOCKED_STATUS("blocked_status", "INTEGER DEFAULT 0");

    private String columnName;
    private String columnType;

    ContactAddressColumn(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    /**
     * Example: ADDRESS_E164 gives contact_address.address_e164. The qualified form matters in
     * joins with group_members, which has its own address column.
     */
    public String getAbsoluteColumnName() {
        return "contact_address." + columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    @Override
    public String toString() {
        // Example: ADDRESS gives "address TEXT NOT NULL".
        return columnName + " " + columnType;
    }

}
