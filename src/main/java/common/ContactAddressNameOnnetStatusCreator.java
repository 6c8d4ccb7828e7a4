/*
 * Parcelable creator for ContactAddressNameOnnetStatus. createFromParcel passes the parcel to that
 * class's parcel constructor, which reads the fields back. newArray returns a null-filled array of
 * the requested size, for the framework to fill.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvidex.textfree.call.beans.ContactAddressNameOnnetStatus;

/**
 * Rebuilds a {@link ContactAddressNameOnnetStatus} from a parcel.
 */
public class ContactAddressNameOnnetStatusCreator implements Parcelable.Creator<ContactAddressNameOnnetStatus> {

    @Override
    public ContactAddressNameOnnetStatus createFromParcel(Parcel in) {
        return new ContactAddressNameOnnetStatus(in);
    }

    @Override
    public ContactAddressNameOnnetStatus[] newArray(int size) {
        return new ContactAddressNameOnnetStatus[size];
    }
}
