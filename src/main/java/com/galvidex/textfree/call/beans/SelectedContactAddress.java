/*
 * Holds one contact address chosen from a contact query, built either from a cursor row or from a
 * Parcel so it can pass between Android components. The cursor constructor reads fixed column
 * positions, and the parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.galvidex.textfree.call.beans;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import util.AddressCipher;
import util.SelectedContactAddressCreator;

public class SelectedContactAddress implements Parcelable {

    private String displayName;
    private long rowId;
    private String address;
    private String label;

    public static final Creator<SelectedContactAddress> CREATOR = new SelectedContactAddressCreator();

    /**
     * @param cursor from contact query
     */
    public SelectedContactAddress(Cursor cursor) {

        displayName = cursor.getString(3);
        rowId = cursor.getLong(0);
        // The address is the result of AddressCipher.cipher.decrypt on columns 5 and 6 and on
        // column 8 cast to a byte, which keeps only the low 8 bits, so 300 becomes 44.
        address = AddressCipher.cipher.decrypt(
                cursor.getString(5),
                cursor.getString(6),
                (byte) cursor.getInt(8));

        label = cursor.getString(2);
    }

    /**
     * @param parcel parcel to read from
     */
    public SelectedContactAddress(Parcel parcel) {
        // The order must match writeToParcel: display name, row ID, label, address. Swapping the
        // two strings would mix them up without any error.
        displayName = parcel.readString();
        rowId = parcel.readLong();
        label = parcel.readString();
        address = parcel.readString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getRowId() {
        return rowId;
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(displayName);
        parcel.writeLong(rowId);
        parcel.writeString(label);
        parcel.writeString(address);
    }
}
