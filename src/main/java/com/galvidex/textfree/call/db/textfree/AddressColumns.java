/*
 * Lists the plain contact-address column names for reading address rows: row id, native contact
 * id, E.164 address, native address id, and both label columns.
 */
package com.galvidex.textfree.call.db.textfree;

public interface AddressColumns {

    String[] addressColumns = new String[] {
            ContactAddressColumn.ID.getColumnName(),
            ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(),
            ContactAddressColumn.ADDRESS_E164.getColumnName(),
            ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName(),
            ContactAddressColumn.ADDRESS_LABEL.getColumnName(),
            ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName()
    };
}
