/*
 * Names the three group_members columns with their SQL types. Each is available bare,
 * table-qualified, or as a name-plus-type definition.
 */
package com.galvidex.textfree.call.db.textfree;

/**
 * Column definitions for the group_members table.
 */
public enum GroupMemberColumn {

    ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
    /**
     * group_id and address are both required, so every row ties one address to one group id.
     */
    GROUP_ID("group_id", "INTEGER NOT NULL"),
    ADDRESS("address", "TEXT NOT NULL");

    private String columnName;
    private String columnType;

    GroupMemberColumn(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getAbsoluteColumnName() {
        return "group_members." + columnName;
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
