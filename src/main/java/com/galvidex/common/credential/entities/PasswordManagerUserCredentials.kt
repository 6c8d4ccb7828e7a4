/*
 * Carries an optional password and username through an Android Parcel. writeToParcel writes the
 * password and then the username, and the nested creator reads them back in that same order, so
 * the two sides must change together.
 */
package com.galvidex.common.credential.entities

import android.os.Parcel
import android.os.Parcelable

data class PasswordManagerUserCredentials(
    val password: String?, val username: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(password)
        out.writeString(username)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PasswordManagerUserCredentials> = PasswordManagerUserCredentialsCreator()
    }

    class PasswordManagerUserCredentialsCreator : Parcelable.Creator<PasswordManagerUserCredentials> {
        /**
         * Either readString call may return null, which the nullable fields accept.
         */
        override fun createFromParcel(source: Parcel) =
            PasswordManagerUserCredentials(source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<PasswordManagerUserCredentials?>(size)
    }
}
