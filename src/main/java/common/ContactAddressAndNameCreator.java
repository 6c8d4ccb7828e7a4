/*
 * Parcelable creator for ContactAddressAndName. createFromParcel hands the whole parcel to that
 * class's parcel constructor, which reads the fields. newArray returns an array of nulls of the
 * requested size.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvidex.textfree.call.beans.ContactAddressAndName;

/**
 * Rebuilds a {@link ContactAddressAndName} from a parcel.
 */
public class ContactAddressAndNameCreator implements Parcelable.Creator<ContactAddressAndName> {

    @Override
    public ContactAddressAndName createFromParcel(Parcel in) {
        return new ContactAddressAndName(in);
    }

    @Override
    public ContactAddressAndName[] newArray(int size) {
        return new ContactAddressAndName[size];
    }
}
