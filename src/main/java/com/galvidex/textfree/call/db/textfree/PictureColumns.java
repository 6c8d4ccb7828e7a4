/*
 * Plain column names for reading photo state: row id, native contact id and native picture
 * version.
 */
package com.galvidex.textfree.call.db.textfree;

public interface PictureColumns {

    String[] pictureColumns = new String[] {
            ContactAddressColumn.ID.getColumnName(),
            ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(),
            ContactAddressColumn.NATIVE_PICTURE_VERSION.getColumnName()
    };
}
