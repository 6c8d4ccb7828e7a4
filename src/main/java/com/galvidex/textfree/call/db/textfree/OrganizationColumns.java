/*
 * Plain column names for reading a contact's organization: row id, native contact id and
 * organization name.
 */
package com.galvidex.textfree.call.db.textfree;

public interface OrganizationColumns {

    String[] organizationColumns = new String[] {
            ContactAddressColumn.ID.getColumnName(),
            ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(),
            ContactAddressColumn.ORGANIZATION_NAME.getColumnName()
    };
}
