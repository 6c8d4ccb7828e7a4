package com.galvidex.textfree.call.db.textfree;

import android.provider.ContactsContract;

public interface ContactImageUriSql {

    /**
     * Create a sql expression that coalesces from
     * ContactAddressColumn(s) server picture url, then the native contact's display photo uri,
     * then defaults to blank
     */
    String imageUriExpression = buildImageUriExpression();

    /**
     * The server URL wins. Otherwise, only when the version is positive, it builds e.g. contact
     * 12, version 3 as "<contacts uri>/12/display_photo;12;3". Without either, the result is ''.
     */
    private static String buildImageUriExpression() {
        String pictureUrl = ContactAddressColumn.SERVER_PICTURE_URL.getAbsoluteColumnName();
        String pictureVersion = ContactAddressColumn.NATIVE_PICTURE_VERSION.getAbsoluteColumnName();
        String assetUri = ContactsContract.Contacts.CONTENT_URI.toString();
        String contactId = ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName();
        // A NULL version fails the > 0 test, so it gives NULL and falls through.
        return "COALESCE(" + pictureUrl + ", CASE WHEN " + pictureVersion + " > 0 THEN " +
                "\"" + assetUri + "\"" +
                " || '/' || " + contactId + " || '/' || \"display_photo\" || ';' || " + contactId +
                " || ';' || " + pictureVersion +
                " ELSE NULL END" +
                ", '')";
    }
}
