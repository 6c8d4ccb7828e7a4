/*
 * Chooses a contact picture URL: a non-empty server URL wins, then a display_photo URI under the
 * Android contacts content URI when a native picture exists, else an empty string.
 */
package com.galvidex.textfree.call.contacts.domain

import android.provider.ContactsContract
import javax.inject.Inject

class NabContactImageUriProvider @Inject constructor() {
    fun buildPictureUrl(
        nativeContactId: Long?,
        nativePictureVersion: Int?,
        serverPictureUrl: String?,
    ): String {
        var pictureUrl = serverPictureUrl
        val destinationPath = ContactsContract.Contacts.CONTENT_URI.toString()
        // A native picture needs both values present and a version above zero; for id 42 and
        // version 1 the result is the contacts content URI followed by /42/display_photo.
        val hasNativePicture =
            nativeContactId != null && nativePictureVersion != null && nativePictureVersion > 0
        if (pictureUrl.isNullOrEmpty()) {
            pictureUrl = if (hasNativePicture) {
                "$destinationPath/$nativeContactId/display_photo"
            } else {
                ""
            }
        }
        return pictureUrl
    }

}
