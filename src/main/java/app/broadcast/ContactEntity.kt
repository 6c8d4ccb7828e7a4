/*
 * Holds one contact address as an immutable record, pairing phone-book ids and names with
 * server-side names, picture, company details, favourite and blocked flags.
 */
package app.broadcast

import java.util.Date

/**
 * Only address and addressE164 have no default; when omitted, onnetStatus starts at 1, and
 * isFavorite and blocked start at false instead of null.
 */
data class ContactEntity (
    val id: Long?=null,
    val nativeContactId: Long?=null,
    val nativeAddressId: Long?=null,
    val address: String,
    val addressE164: String,
    val addressType: Int? = null,
    val onnetStatus : Int? = 1,
    val serverSyncState: Int?=null,
    val serverPictureUrl:String?=null,
    val nativePictureVersion: Int? = null,
    val nativeFirstName: String? = null,
    val nativeLastName: String? = null,
    val serverFirstName: String? = null,
    val serverLastName: String? = null,
    val addressLabel: Int? = null,
    val customAddressLabel: String? = null,
    val isFavorite: Boolean? = false,
    val organizationName: String? = null,
    val pinPosition: Int? = null,
    val carrierInfo:String?=null,
    val companyName:String?=null,
    val companyEmail:String?=null,
    val jobTitle:String?=null,
    val companyServerId:String?=null,
    val lastModified:Date?=null,
    val blocked:Boolean?=false
)
