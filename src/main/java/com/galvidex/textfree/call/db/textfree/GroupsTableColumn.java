/*
 * Describes the groups table: each constant pairs a column name with its SQL type.
 */
package com.galvidex.textfree.call.db.textfree;

public enum GroupsTableColumn {

    ID("_id", "INTEGER PRIMARY KEY"),
    GROUP_ADDRESS("group_address", "TEXT");;

    private String columnName;
    private String columnType;

    GroupsTableColumn(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    /**
     * Prefixes "groups." so the column stays unambiguous in joins, e.g. "groups.group_address".
     */
    public String getAbsoluteColumnName() {
        return "groups." + columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    @Override
    public String toString() {
        // Returns a column definition such as "_id INTEGER PRIMARY KEY", fit for a CREATE TABLE
        // column list.
        return columnName + " " + columnType;
    }

}
