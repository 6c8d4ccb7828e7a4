/*
 * Plain column names for building a contact's name from native data: row id, native contact id,
 * native first and last names, and E.164 address.
 */
package com.galvidex.textfree.call.db.textfree;

public interface NameColumns {

    String[] nameColumns = new String[] {
            ContactAddressColumn.ID.getColumnName(),
            ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(),
            ContactAddressColumn.NATIVE_FIRST_NAME.getColumnName(),
            ContactAddressColumn.NATIVE_LAST_NAME.getColumnName(),
            ContactAddressColumn.ADDRESS_E164.getColumnName()
    };
}
