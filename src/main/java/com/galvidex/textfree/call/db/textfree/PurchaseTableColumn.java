/*
 * Describes the purchases table: each constant carries a column name and SQL type. toString gives
 * "name type" for table creation, and getAbsoluteColumnName prefixes "purchases.".
 */
package com.galvidex.textfree.call.db.textfree;

public enum PurchaseTableColumn {

    /**
     * The order id is a TEXT primary key, so inserting a second row with the same order id
     * violates the key.
     */
    ORDER_ID("orderId", "TEXT PRIMARY KEY"),
    SIGNED_DATA("signed_data", "TEXT"),
    SIGNATURE("signature", "TEXT"),
    STATE("state", "INTEGER");

    private String columnName;
    private String columnType;

    PurchaseTableColumn(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getAbsoluteColumnName() {
        return "purchases." + columnName;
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
