/*
 * SQL for a short first-name label: the native first name, else the server first name. If that
 * trims to empty, it uses the native or server last name. If that is still empty, it uses the
 * E.164 or raw address.
 */
package com.galvidex.textfree.call.db.textfree;

public interface FirstNameSql {

    String firstNameExpression =
            "IFNULL(IFNULL(NULLIF(TRIM(IFNULL(" + ContactAddressColumn.NATIVE_FIRST_NAME.getAbsoluteColumnName() + ", " +
            "IFNULL(" + ContactAddressColumn.SERVER_FIRST_NAME.getAbsoluteColumnName() + ", ''))), '')," +
            " NULLIF(TRIM(IFNULL(" + ContactAddressColumn.NATIVE_LAST_NAME.getAbsoluteColumnName() + ", " +
            "IFNULL(" + ContactAddressColumn.SERVER_LAST_NAME.getAbsoluteColumnName() + ", ''))), ''))," +
            " IFNULL(" + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() + ", " + ContactAddressColumn.ADDRESS.getAbsoluteColumnName() +"))";
}
