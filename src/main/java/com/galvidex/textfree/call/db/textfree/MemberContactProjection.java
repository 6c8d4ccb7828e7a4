package com.galvidex.textfree.call.db.textfree;

public interface MemberContactProjection {

    /**
     * One row per group member joined to its contact_address row. Readers take the columns by
     * index: group id 1, contact address id 2, display name 3, address 4, image uri 5, native
     * contact id 6 and address type 7. The display_name and address aliases are also what the
     * member query sorts on.
     */
    String[] memberContactProjection = new String[] {
            GroupMemberColumn.ID.getAbsoluteColumnName(),
            GroupMemberColumn.GROUP_ID.getAbsoluteColumnName(),
            ContactAddressColumn.ID.getAbsoluteColumnName(),
            DisplayNameSql.displayNameExpression + " AS display_name",
            ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() + " AS address",
            PhotoUriSql.photoUriExpression + " AS image_uri",
            ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName(),
            ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName(),
    };
}
