/*
 * Holds a contact's address and display name, plus an optional contact id, type and timestamp, and
 * passes them between components as a Parcelable. The parcel constructor reads address, display
 * name, contact id, timestamp and type in the same order that writeToParcel writes them.
 * alternateName is not part of the parcel, so a copy rebuilt from a parcel returns null from
 * getAlternateName. Equality and hash code rest only on address and display name.
 */
package com.galvidex.textfree.call.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.ContactAddressAndNameCreator;

public class ContactAddressAndName implements Parcelable {

    public static final Parcelable.Creator<ContactAddressAndName> CREATOR = new ContactAddressAndNameCreator();

    private String displayName, address, contactId, alternateName;
    private long timestamp;
    private int type;

    public ContactAddressAndName(String address, String displayName) {
        this.address = address;
        // An empty or null name falls back to the address, so getDisplayName and toString then
        // show the address. The alternateName check uses the raw name: for ("555", "Ann") it
        // stores "Ann", and for ("555", "555") it stores an empty string.
        this.displayName = TextUtils.isEmpty(displayName)
                ? address : displayName;
        this.alternateName = TextUtils.equals(displayName, address)
                ? "" : displayName;
    }

    public ContactAddressAndName(String address, String displayName, String contactId, int type, long timestamp) {
        this.address = address;
        this.displayName = TextUtils.isEmpty(displayName) ? address : displayName;
        this.contactId = contactId;
        this.timestamp = timestamp;
        this.type = type;
    }

    public ContactAddressAndName(Parcel in) {
        address = in.readString();
        displayName = in.readString();
        contactId = in.readString();
        timestamp = in.readLong();
        type = in.readInt();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public String getContactId() {
        return this.contactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(displayName);
        dest.writeString(contactId);
        dest.writeLong(timestamp);
        dest.writeInt(type);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactAddressAndName that = (ContactAddressAndName) o;

        // contactId, type and timestamp are ignored here and in hashCode, so two entries with the
        // same address and name are equal even if their ids differ.
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getAlternateName() {
        return alternateName;
    }
}
