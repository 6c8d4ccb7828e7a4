/*
 * Carries an optional password, email and registered phone number, plus a ContactType, through an
 * Android Parcel. The creator reads the four strings in the order writeToParcel writes them, so
 * the two lists must stay aligned.
 */
package com.galvidex.common.credential.entities

import android.os.Parcel
import android.os.Parcelable
import contacts2.ContactType

data class UserCredentials(
    val password: String? = null,
    val email: String? = null,
    val phoneNumberRegistered: String? = null,
    val credentialType: ContactType = ContactType.EMAIL
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(password)
        out.writeString(email)
        out.writeString(phoneNumberRegistered)
        // The enum goes in as its constant name, so a name that later stops matching a constant
        // fails on read.
        out.writeString(credentialType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserCredentials> = UserCredentialsCreator()
    }

    class UserCredentialsCreator : Parcelable.Creator<UserCredentials> {
        override fun createFromParcel(source: Parcel) =
            UserCredentials(
                source.readString(),
                source.readString(),
                source.readString(),
                ContactType.valueOf(source.readString()!!)
            )

        override fun newArray(size: Int) = arrayOfNulls<UserCredentials?>(size)
    }
}
