package com.galvidex.voice;

/**
 * The address (phone number or SIP user) of a call party.
 */
public class PhoneAddress {
    private final String mNumber;

    public PhoneAddress(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PhoneAddress)) {
            return false;
        }
        String otherNumber = ((PhoneAddress) other).mNumber;
        return mNumber == null ? otherNumber == null : mNumber.equals(otherNumber);
    }

    @Override
    public int hashCode() {
        return mNumber == null ? 0 : mNumber.hashCode();
    }

    /**
     * The number itself, so that the address can be passed around as text and rebuilt.
     */
    @Override
    public String toString() {
        return mNumber;
    }
}
