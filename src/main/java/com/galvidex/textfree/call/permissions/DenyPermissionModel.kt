/*
 * Carries what a denied-permission screen needs, a close-button flag and four integer IDs, and
 * implements Parcelable by hand. writeToParcel and createFromParcel must keep the same field
 * order, because the parcel holds bare ints without names.
 */
package com.galvidex.textfree.call.permissions

import android.os.Parcel
import android.os.Parcelable

data class DenyPermissionModel(
    val isCloseBtnVisible: Boolean,
    val permissionIconId: Int,
    val titleId: Int,
    val messageId: Int,
    val grantPermissionPathId: Int,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The boolean is written as 1 or 0, and the reader treats any non-zero value as true.
            writeInt(if (isCloseBtnVisible) 1 else 0)
            writeInt(permissionIconId)
            writeInt(titleId)
            writeInt(messageId)
            writeInt(grantPermissionPathId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DenyPermissionModel> {
        override fun createFromParcel(parcel: Parcel): DenyPermissionModel {
            return DenyPermissionModel(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<DenyPermissionModel?> {
            return arrayOfNulls(size)
        }
    }
}
