/*
 * Holds one user's identity, profile, preference and phone-number fields as an immutable Kotlin
 * data class. Because it is a data class, equality, hashCode, toString and copy are generated over
 * every constructor property.
 */
package com.galvidex.common.user.repository

/**
 * Every parameter has a default, so UserEntity() builds a blank record: most fields start null,
 * numeric fields start at 0 except reverseViralityPrivacy at -1, and the two non-null Booleans
 * start false. Nullable Ints can still be passed null explicitly.
 */
data class UserEntity(
    val userId: String? = null,
    val username: String? = null,
    val previousLoginCredential: String? = null,
    val accountsCanAdd: Int? = 0,
    val firstName: String? = null,
    val lastName: String? = null,
    val countryCode: String? = null,
    val timezone: String? = null,
    val gender: Int? = 0,
    val birthDate: Long? = 0L,
    val zipCode: String? = null,
    val location: String? = null,
    val hideAds: Boolean = false,
    val age: Int? = 0,
    val language: String? = null,
    val emailConfirmed: String? = null,
    val reverseViralityPrivacy: Int? = -1,
    val pictureUrl: String? = null,
    val oooAutoReply: Int? = 0,
    val oooAutoReplyToCalls: Int? = 0,
    val isSystemGeneratedUsername: Boolean = false,
    val pin: String? = null,
    val forgotPasswordEmail: String? = null,
    val sharedAccountFirstName: String? = null,
    val sharedAccountLastName: String? = null,
    val validationStateCode: Int? = 0,
    val textTonePath: String? = null,
    val ringTonePath: String? = null,
    val signature: String? = "",
    val pingerNumber: String? = null,
    val registeredNumber: String? = null,
    val vanityPhoneNumber: String? = null,
    val notificationToken: String? = null,
)
