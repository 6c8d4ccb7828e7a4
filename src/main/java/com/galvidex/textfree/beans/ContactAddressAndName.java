package com.galvidex.textfree.beans;

import android.os.Parcel;
import android.os.Parcelable;

import common.ContactAddressAndNameCreator;

/**
 * Parcelable pair of a contact address and a display name. Either field may be null, since Parcel
 * strings carry null through a write and read.
 */
public class ContactAddressAndName implements Parcelable
{
    /**
     * Creates ContactAddressAndName instances from a Parcel
     */
    public static final Parcelable.Creator<ContactAddressAndName> CREATOR = new ContactAddressAndNameCreator();

    private String address;
    private String name;

    /**
     * ContactAddressAndName constructor
     *
     * @param address
     * @param name
     */
    public ContactAddressAndName(String address, String name)
    {
        this.address = address;
        this.name = name;
    }

    // ====================================================================
    //      Parcelable Implementation
    // ====================================================================

    /**
     * Constructor used for Parcel Creator reads in data from a Parcel to fill out all the member data.
     *
     * @param in - Parcel to read data from.
     */
    public ContactAddressAndName(Parcel in)
    {
        // Must read in the same order as writeToParcel, address first, then name. Swapping either
        // side silently exchanges the two fields.
        address = in.readString();
        name = in.readString();
    }

    /**
     * Gets the address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * Gets the name
     */
    public String getName()
    {
        return name;
    }

    /*
     * For Parcelable.  Our class doesn't have any specific contents driving this.
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /*
     * Write out the address and the name to the Parcel.
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order must mirror the Parcel constructor, which reads address and then name.
        dest.writeString(address);
        dest.writeString(name);
    }

    /**
     * Gets the name of the contact
     *
     * @return the name
     */
    @Override
    public String toString()
    {
        // Returns the name unchanged, so this is null whenever the name is null.
        return getName();
    }
}
