/*
 * Defines the new_thread table: each constant holds a column name and SQL type. toString yields
 * the "name type" definition, and getAbsoluteColumnName prefixes "new_thread.".
 */
package com.galvidex.textfree.call.db.textfree;

public enum NewThreadTableColumn {

    ID("_id", "INTEGER PRIMARY KEY"),
    ADDRESS("address", "TEXT"),
    GROUP_ID("group_id","INTEGER"),
    LATEST_CONVERSATION_ITEM_ID("latest_conversation_item_id", "INTEGER"),
    DRAFT_MESSAGE("draft_message", "TEXT DEFAULT NULL"),
    /**
     * The constant name says path, but the stored column is draft_media_url, so SQL must use the
     * column name.
     */
    DRAFT_MEDIA_PATH("draft_media_url", "TEXT DEFAULT NULL"),
    /**
     * Defaults to 0, so a row inserted without a count starts with no unread items.
     */
    UNREAD_COUNT("unread_count", "INTEGER DEFAULT 0"),
    THREAD_TYPE("thread_type", "INTEGER");

    private String columnName;
    private String columnType;

    NewThreadTableColumn(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getAbsoluteColumnName() {
        return "new_thread." + columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    @Override
    public String toString() {
        return columnName + " " + columnType;
    }

}
