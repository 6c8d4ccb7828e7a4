/*
 * Gives the Java UserProfile one static function per stored user field, each returning a copy of
 * the given FlavorUser with only that field replaced and the rest carried over. UserProfile calls
 * them inside the lambda it hands to its edit method, which passes it to userRepository.update, so
 * the repository gets the new record. The user passed in is left as it was. @JvmStatic lets Java
 * call each one as a static method of UserProfileEdits.
 */
package com.galvidex.common.beans

import app.account2.FlavorUser
import blocking.BlockStatus
import com.galvidex.textfree.call.beans.ValidationStatus

/**
 * One change each to a stored user, for [UserProfile], which cannot call the data class's copy
 * with named arguments.
 */
internal object UserProfileEdits {
    /**
     * A null or empty id makes UserProfile.isLoggedIn and isRegistered return false, since both
     * only test the id for emptiness.
     */
    @JvmStatic fun id(user: FlavorUser, value: String?) = user.copy(id = value)
    @JvmStatic fun userName(user: FlavorUser, value: String?) = user.copy(userName = value)
    @JvmStatic fun previousLoginCredential(user: FlavorUser, value: String?) = user.copy(previousLoginCredential = value)
    @JvmStatic fun firstName(user: FlavorUser, value: String?) = user.copy(firstName = value)
    @JvmStatic fun lastName(user: FlavorUser, value: String?) = user.copy(lastName = value)
    @JvmStatic fun countryCode(user: FlavorUser, value: String?) = user.copy(countryCode = value)
    @JvmStatic fun timeZone(user: FlavorUser, value: String?) = user.copy(timeZone = value)
    @JvmStatic fun gender(user: FlavorUser, value: Int?) = user.copy(gender = value)
    /**
     * The value is nullable so that UserProfile.setBirthday(Date) can pass null for a null date,
     * which clears the stored birth date.
     */
    @JvmStatic fun birthDate(user: FlavorUser, value: Long?) = user.copy(birthDate = value)
    @JvmStatic fun zipCode(user: FlavorUser, value: String?) = user.copy(zipCode = value)
    @JvmStatic fun emailConfirmed(user: FlavorUser, value: String?) = user.copy(emailConfirmed = value)
    @JvmStatic fun age(user: FlavorUser, value: Int?) = user.copy(age = value)
    @JvmStatic fun language(user: FlavorUser, value: String?) = user.copy(language = value)
    @JvmStatic fun reverseViralityPrivacy(user: FlavorUser, value: Int) = user.copy(reverseViralityPrivacy = value)
    @JvmStatic fun pictureUrl(user: FlavorUser, value: String?) = user.copy(pictureUrl = value)
    @JvmStatic fun systemGeneratedUsername(user: FlavorUser, value: Boolean) = user.copy(isSystemGeneratedUsername = value)
    @JvmStatic fun forgotPasswordEmail(user: FlavorUser, value: String?) = user.copy(forgotPasswordEmail = value)
    /**
     * UserProfile counts any non-zero value as switched on; its own setters write only 1 or 0, for
     * example setAutoReplyToCalls(true) stores 1 in oooAutoReplyToCalls.
     */
    @JvmStatic fun oooAutoReply(user: FlavorUser, value: Int) = user.copy(oooAutoReply = value)
    @JvmStatic fun oooAutoReplyToCalls(user: FlavorUser, value: Int) = user.copy(oooAutoReplyToCalls = value)
    @JvmStatic fun validationState(user: FlavorUser, value: ValidationStatus) = user.copy(validationState = value)
    @JvmStatic fun signature(user: FlavorUser, value: String?) = user.copy(signature = value)
    @JvmStatic fun textTonePath(user: FlavorUser, value: String?) = user.copy(textTonePath = value)
    @JvmStatic fun ringTonePath(user: FlavorUser, value: String?) = user.copy(ringTonePath = value)
    /**
     * UserProfile reads this field as the user's own number: once it is non-empty, hasPhoneNumber
     * and isComplete return true.
     */
    @JvmStatic fun pingerNumber(user: FlavorUser, value: String?) = user.copy(pingerNumber = value)
    @JvmStatic fun registeredNumber(user: FlavorUser, value: String?) = user.copy(registeredNumber = value)
    @JvmStatic fun vanityPhoneNumber(user: FlavorUser, value: String?) = user.copy(vanityPhoneNumber = value)
    @JvmStatic fun blockStatus(user: FlavorUser, value: BlockStatus) = user.copy(blockStatus = value)
    @JvmStatic fun hideAds(user: FlavorUser, value: Boolean) = user.copy(hideAds = value)
    @JvmStatic fun pin(user: FlavorUser, value: String?) = user.copy(pin = value)
}
