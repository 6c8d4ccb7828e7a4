/*
 * Gathers the absolute names of contact-address fields in a fixed order. They cover the address
 * and its type, on-net and sync state, the server's name and picture, favorite and pin state,
 * carrier, and company details. Unlike the plain-name arrays beside it, every entry uses
 * getAbsoluteColumnName.
 */
package com.galvidex.textfree.call.db.textfree;

public interface ContactAbsoluteColumns {

    /**
     * Code that reads results by position depends on this order, so adding or reordering entries
     * shifts every later index. The custom label and native name columns are not included here.
     */
    String[] absoluteAddressColumns = new String[] {
            ContactAddressColumn.ADDRESS.getAbsoluteColumnName(),
            ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName(),
            ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName(),
            ContactAddressColumn.ONNET_STATUS.getAbsoluteColumnName(),
            ContactAddressColumn.SERVER_SYNC_STATE.getAbsoluteColumnName(),
            ContactAddressColumn.SERVER_FIRST_NAME.getAbsoluteColumnName(),
            ContactAddressColumn.SERVER_LAST_NAME.getAbsoluteColumnName(),
            ContactAddressColumn.SERVER_PICTURE_URL.getAbsoluteColumnName(),
            ContactAddressColumn.ADDRESS_LABEL.getAbsoluteColumnName(),
            ContactAddressColumn.IS_FAVORITE.getAbsoluteColumnName(),
            ContactAddressColumn.PINNED_POSITION.getAbsoluteColumnName(),
            ContactAddressColumn.CARRIER_INFO.getAbsoluteColumnName(),
            ContactAddressColumn.COMPANY_NAME.getAbsoluteColumnName(),
            ContactAddressColumn.COMPANY_EMAIL.getAbsoluteColumnName(),
            ContactAddressColumn.JOB_TITLE.getAbsoluteColumnName(),
            ContactAddressColumn.COMPANY_SERVER_ID.getAbsoluteColumnName()
    };

}
