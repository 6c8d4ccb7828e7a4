/*
 * Extends the contact address-and-name parcel with one status byte. The byte is written after all
 * base fields and read after them, so both sides must handle the superclass fields first or every
 * value shifts.
 */
package com.galvidex.textfree.call.beans;

import android.os.Parcel;
import android.os.Parcelable;

import common.ContactAddressNameOnnetStatusCreator;

public class ContactAddressNameOnnetStatus extends ContactAddressAndName {
    public static final Parcelable.Creator<ContactAddressNameOnnetStatus> CREATOR =
            new ContactAddressNameOnnetStatusCreator();

    private byte onnetStatus;

    public ContactAddressNameOnnetStatus(Parcel in) {
        super(in);
        onnetStatus = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(onnetStatus);
    }

    public byte getOnnetStatus() {
        return onnetStatus;
    }
}
