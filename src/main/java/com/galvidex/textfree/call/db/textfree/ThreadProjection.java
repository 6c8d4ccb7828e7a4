/*
 * Builds the thread-list projection, pairing new_thread ids with contact-address data and computed
 * name, image and first-name SQL.
 */
package com.galvidex.textfree.call.db.textfree;

public interface ThreadProjection {

    /**
     * Wraps the photo expression so a row with no native photo and no server URL yields a single
     * space instead of NULL.
     */
    String photoUriOrBlank = "IFNULL( " + PhotoUriSql.photoUriExpression + ", ' ')";

    String[] threadProjection = new String[] {
            NewThreadTableColumn.ID.getAbsoluteColumnName(),
            NewThreadTableColumn.GROUP_ID.getColumnName(),
            ContactAddressColumn.ID.getAbsoluteColumnName(),
            DisplayNameSql.displayNameExpression + " AS display_name",
            ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() + " AS address",
            ContactImageUriSql.imageUriExpression + " AS image_uri",
            ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName(),
            ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName(),
            FirstNameSql.firstNameExpression + " AS first_name",
    };
}
