package com.galvidex.textfree.call.db.textfree;

import android.provider.ContactsContract;

/**
 * If the contact id is NULL or the version is 0 or NULL, the concatenation is NULL. The server
 * picture URL is then used instead.
 */
public interface PhotoUriSql {

    /**
     * Create a sql expression that coalesces from
     * ContactAddressColumn native contact photo uri, then the server picture url.
     */
    String photoUriExpression = "IFNULL(\"" + ContactsContract.Contacts.CONTENT_URI.toString() + "\"" +
            " || '/' || " + ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName() + " || '/' || " +
            "NULLIF(" + ContactAddressColumn.NATIVE_PICTURE_VERSION.getAbsoluteColumnName() + ", 0), " +
            ContactAddressColumn.SERVER_PICTURE_URL.getAbsoluteColumnName() + ")";
}
