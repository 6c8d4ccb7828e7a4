/*
 * Builds the full contact projection by mixing absolute contact-address columns with the computed
 * SQL from DisplayNameSql, DisplayAddressSql and PhotoUriSql. Each computed expression gets a
 * fixed alias: _id, display_name, address or image_uri. Readers can then look these columns up by
 * name, whatever expression lies behind them.
 */
package com.galvidex.textfree.call.db.textfree;

public interface ContactProjection {

    /**
     * The row id is renamed to _id because Android's CursorAdapter requires a column of that name.
     * The address is the E.164 form when present, else the raw address. The image_uri column
     * prefers the native contact photo over the server URL.
     */
    String[] contactProjection = new String[] {
            ContactAddressColumn.ID.getAbsoluteColumnName() + " AS _id",
            ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName(),
            DisplayNameSql.displayNameExpression + " AS display_name",
            DisplayAddressSql.addressExpression + " AS address",
            ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName(),
            ContactAddressColumn.ADDRESS_LABEL.getAbsoluteColumnName(),
            ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getAbsoluteColumnName(),
            PhotoUriSql.photoUriExpression + " AS image_uri",
            ContactAddressColumn.ONNET_STATUS.getAbsoluteColumnName(),
            ContactAddressColumn.IS_FAVORITE.getAbsoluteColumnName(),
            ContactAddressColumn.ORGANIZATION_NAME.getAbsoluteColumnName(),
            ContactAddressColumn.SERVER_SYNC_STATE.getAbsoluteColumnName(),
            ContactAddressColumn.PINNED_POSITION.getAbsoluteColumnName(),
            ContactAddressColumn.CARRIER_INFO.getAbsoluteColumnName(),
            ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName(),
            ContactAddressColumn.COMPANY_NAME.getAbsoluteColumnName(),
            ContactAddressColumn.COMPANY_EMAIL.getAbsoluteColumnName(),
            ContactAddressColumn.JOB_TITLE.getAbsoluteColumnName(),
            ContactAddressColumn.NATIVE_FIRST_NAME.getAbsoluteColumnName(),
            ContactAddressColumn.NATIVE_LAST_NAME.getAbsoluteColumnName(),
            ContactAddressColumn.BLOCKED_STATUS.getAbsoluteColumnName(),
    };
}
