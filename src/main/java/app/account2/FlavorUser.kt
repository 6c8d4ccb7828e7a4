/*
 * Holds one user's account and profile data as an immutable value, with a default for each field
 * so that a caller can set only the fields it knows.
 */
package app.account2

import com.galvidex.textfree.call.beans.ValidationStatus
import blocking.BlockStatus

/**
 * Nullable fields default to null, the Boolean flags to false and the Int settings to 0, while
 * validationState starts at NOT_AVAILABLE and blockStatus at NONE. Being a data class, equality
 * compares all properties, and a change is made through copy, for example copy(hideAds = true),
 * which leaves the original unchanged.
 */
data class FlavorUser(
    val id: String? = null,
    val userName: String? = null,
    val previousLoginCredential: String? = null,
    val accountsCanAdd: Int? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val countryCode: String? = null,
    val pin: String? = null,
    val timeZone: String? = null,
    val gender: Int? = null,
    val birthDate: Long? = null,
    val zipCode: String? = null,
    val emailConfirmed: String? = null,
    val location: String? = null,
    val age: Int? = null,
    val hideAds: Boolean = false,
    val language: String? = null,
    val reverseViralityPrivacy: Int = 0,
    val pictureUrl: String? = null,
    val isSystemGeneratedUsername: Boolean = false,
    val forgotPasswordEmail: String? = null,
    val oooAutoReply: Int = 0,
    val oooAutoReplyToCalls: Int = 0,
    val sharedAccountFirstName: String? = null,
    val sharedAccountLastName: String? = null,
    val validationState: ValidationStatus = ValidationStatus.NOT_AVAILABLE,
    val signature: String? = null,
    val textTonePath: String? = null,
    val ringTonePath: String? = null,
    val pingerNumber: String? = null,
    val registeredNumber: String? = null,
    val vanityPhoneNumber: String? = null,
    val notificationToken: String? = null,
    val blockStatus: BlockStatus = BlockStatus.NONE
)
