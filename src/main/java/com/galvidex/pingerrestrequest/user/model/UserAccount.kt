package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.Json
import se.ansman.kotshi.JsonSerializable

/**
 * [UserAccount] dto for deserializing converted response data
 *
 * @property id the unique id of the user
 * @property assignedPhoneNumber the number which has been assigned to the user in the phone format.
 * @property type type of account
 * @property isUserOwner indicates if the user is the owner
 * @property isLimited indicates if the account is in limited mode
 * @property a2PStatus current a2p status of user's account
 */
@JsonSerializable
data class UserAccount(
    @Json(name = "id") val id: String,
    @Json(name = "assignedPhoneNumber") val assignedPhoneNumber: String,
    @Json(name = "type") val type: String,
    @Json(name = "isUserOwner") val isUserOwner: Boolean,
    @Json(name = "isLimited") val isLimited: Boolean,
    @Json(name = "a2pRegistrationStatus") val a2PStatus: String? = null
)
