package com.galvidex.textfree.call.beans;

import android.database.Cursor;

/**
 * The address of the contact address row a cursor points at, read from column 0 as the
 * contact address projections put it first.
 */
public class CursorAddressRecord {

    private final String address;

    public CursorAddressRecord(Cursor cursor) {
        this.address = cursor.getString(0);
    }

    public String getAddress() {
        return address;
    }
}
