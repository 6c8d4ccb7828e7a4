/*
 * Keeps the plain favorite-flag column name apart from four plain columns describing an address's
 * type, labels and on-net status.
 */
package com.galvidex.textfree.call.db.textfree;

public interface FavoriteAndAddressColumns {

    String favoriteColumn = ContactAddressColumn.IS_FAVORITE.getColumnName();

    String[] filterColumns = new String[] {
            ContactAddressColumn.ADDRESS_TYPE.getColumnName(),
            ContactAddressColumn.ADDRESS_LABEL.getColumnName(),
            ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName(),
            ContactAddressColumn.ONNET_STATUS.getColumnName()
    };

}
