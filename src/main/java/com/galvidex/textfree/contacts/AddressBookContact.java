/*
 * Models one address-book contact: id, display name, optional picture and its phone and email
 * entries. addAddress adds an entry and links it back to this contact, and getAddress and
 * hasAddress look entries up by address string.
 */
package com.galvidex.textfree.contacts;

import android.graphics.Bitmap;

import com.galvidex.common.beans.Bean;

import java.util.ArrayList;
import java.util.List;

public class AddressBookContact implements Bean<AddressBookContact> {
    /**
     * Default id until setId is called.
     */
    public static final int ID_NA = -1;

    private long id = ID_NA;
    private String name;
    private Bitmap picture;
    private List<AddressEntry> addresses = new ArrayList<AddressEntry>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AddressEntry> getAddresses() {
        return addresses;
    }

    public void addAddress(AddressEntry address) {
        // contains relies on AddressEntry.equals, so an entry whose address equals a stored one is
        // skipped and keeps its existing contact link.
        if (!addresses.contains(address)) {
            addresses.add(address);
            address.setContact(this);
        }
    }

    public AddressEntry getAddress(String address) {
        // Passes a raw String to AddressEntry.equals, which matches it exactly against the address
        // normalized when the entry was built.
        for (AddressEntry entry : addresses)
            if (entry.equals(address))
                return entry;
        return null;
    }

    public boolean hasAddress(String address) {
        return getAddress(address) != null;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    @Override
    public String toString() {
        return "AddressBookContact{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", addresses=" + addresses +
                '}';
    }

    @Override
    public boolean persistent() {
        return false;
    }

    @Override
    public void copyFrom(AddressBookContact item) {
        // The list is new, but its entries are shared with item and still point to item as their
        // contact; the picture is not copied.
        id = item.id;
        name = item.name;
        addresses = new ArrayList<AddressEntry>(item.addresses);
    }
}
