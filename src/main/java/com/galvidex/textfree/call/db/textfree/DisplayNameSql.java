package com.galvidex.textfree.call.db.textfree;

/**
 * Both null pairs become ' ', which TRIM empties and NULLIF turns to NULL. Native "Ann" with a
 * NULL last name gives "Ann". If all four names are NULL, the result is NULL.
 */
public interface DisplayNameSql {

    /**
     * Create a sql expression that coalesces from
     * ContactAddressColumn(s) native first_name and last_name then
     * ContactAddressColumn(s) server first_name and last_name
     */
    String displayNameExpression =
            "IFNULL(NULLIF(TRIM(" + "IFNULL(" + ContactAddressColumn.NATIVE_FIRST_NAME.getAbsoluteColumnName() + ", '') || ' ' || " +
            "IFNULL(" + ContactAddressColumn.NATIVE_LAST_NAME.getAbsoluteColumnName() + ", '')), '')," +
            " NULLIF(TRIM(" + "IFNULL(" + ContactAddressColumn.SERVER_FIRST_NAME.getAbsoluteColumnName() + ", '') || ' ' || " +
            "IFNULL(" + ContactAddressColumn.SERVER_LAST_NAME.getAbsoluteColumnName() + ", '')), ''))";
}
