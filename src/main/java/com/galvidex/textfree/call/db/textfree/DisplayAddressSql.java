/*
 * SQL giving a contact's E.164 address, or the raw address when E.164 is NULL.
 */
package com.galvidex.textfree.call.db.textfree;

public interface DisplayAddressSql {

    String addressExpression =
            "IFNULL(" + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName()
                    + ", " + ContactAddressColumn.ADDRESS.getAbsoluteColumnName() + ")";
}
