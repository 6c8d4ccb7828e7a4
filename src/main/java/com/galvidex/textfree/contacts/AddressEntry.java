/*
 * Represents one phone number or email of a contact, with a type constant and a free-text subtype
 * label. The address is normalized by Helper.normalizeAddress in the constructor and cannot change
 * afterwards, and equality and ordering both use it.
 */
package com.galvidex.textfree.contacts;

import com.galvidex.textfree.util.Helper;

public class AddressEntry implements Comparable<AddressEntry> {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;

    private int type;
    private String subtype;
    private String address;
    private AddressBookContact contact;

    public AddressEntry(int type, String address) {
        this(type);
        setAddress(address);
    }

    public AddressEntry(int type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getAddress() {
        return address;
    }

    private void setAddress(String address) {
        this.address = Helper.normalizeAddress(address);
    }

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(AddressEntry another) {
        // Orders by address, case-insensitively and in reverse: with this "a" and another "b",
        // "b".compareToIgnoreCase("a") is positive, so "a" sorts after "b". A null other side
        // compares equal, and a null own address sorts later.
        if (another == null || another.getAddress() == null) return 0;
        if (address == null) return 1;
        return another.getAddress().compareToIgnoreCase(address);
    }

    public AddressBookContact getContact() {
        return contact;
    }

    @Override
    public String toString() {
        return "AddressEntry{" +
                "type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        // Accepts another entry or a plain String, so a list of entries can be searched by
        // address; with no address to compare it falls back to identity.
        String address = null;
        if (object instanceof AddressEntry)
            address = ((AddressEntry) object).getAddress();
        else if (object instanceof String)
            address = (String) object;

        return address != null ? address.equals(this.address) : super.equals(object);
    }

    /**
     * Package-private, so only code in this package, such as AddressBookContact.addAddress, sets
     * the back-reference.
     */
    void setContact(AddressBookContact contact) {
        this.contact = contact;
    }
}
