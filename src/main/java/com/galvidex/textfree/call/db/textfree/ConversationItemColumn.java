/*
 * Describes the conversation_item columns with their SQL types. Each constant gives its bare name,
 * a name qualified with conversation_item, or a name-plus-type definition from toString.
 */
package com.galvidex.textfree.call.db.textfree;

/**
 * Column definitions of the conversation_item table that the queries here read and write.
 */
public enum ConversationItemColumn {

    /**
     * Unlike contact_address's _id, this key is AUTOINCREMENT, so SQLite never reuses the ids of
     * deleted rows.
     */
    ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
    METHOD("method", "INTEGER"),
    SERVER_EXTERNAL_ID("server_external_id", "TEXT"),
    DIRECTION("direction", "INTEGER"),
    MESSAGE_TEXT("message_text", "TEXT DEFAULT NULL"),
    GROUP_LOCAL_ID("group_local_id", "INTEGER"),
    /**
     * sync_state cannot be NULL, and rows inserted without it get 1.
     */
    SYNC_STATE("sync_state", "INTEGER NOT NULL DEFAULT 1"),
    TIMESTAMP("timestamp", "INTEGER"),
    DURATION("duration", "INTEGER DEFAULT 0"),
    CONNECTED("connected", "INTEGER DEFAULT 0"),
    MEDIA_URL("media_url", "TEXT DEFAULT NULL"),
    ERROR_CODE("error_code", "INTEGER DEFAULT 0"),
    ERROR_MESSAGE("error_message", "TEXT DEFAULT NULL"),
    MESSAGE_STATE("message_state", "INTEGER"),
    MESSAGE_TYPE("message_type", "INTEGER"),
    ADDRESS("address", "TEXT"),
    LOCAL_MEDIA_PATH("local_media_path", "TEXT DEFAULT NULL"),
    /**
     * The constant name differs from the stored column, team_member_register_number.
     */
    TEAM_MEMBER_REGISTER_PHONE_NUMBER("team_member_register_number", "TEXT DEFAULT NULL"),
    TEAM_MEMBER_NAME("team_member_name", "TEXT DEFAULT NULL"),
    SPAM_INFO("spam_info", "INTEGER DEFAULT 0");

    private String columnName;
    private String columnType;

    ConversationItemColumn(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getAbsoluteColumnName() {
        return "conversation_item." + columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    @Override
    public String toString() {
        // Example: SYNC_STATE gives "sync_state INTEGER NOT NULL DEFAULT 1".
        return columnName + " " + columnType;
    }

}
