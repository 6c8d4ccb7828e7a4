/*
 * Wraps a UserEntity and exposes its fields through getter methods. Each getter returns the
 * wrapped property as it is, with no conversion or default value, so a null field comes back as
 * null. getHideAdds and getSystemGeneratedUsername are the only getters that return a non-null
 * Boolean. getEntity returns the wrapped object, which lets callers move from this view back to
 * the entity.
 */
package com.galvidex.common.user.repository

/**
 * As a data class, equality, hashCode and copy depend only on the wrapped entity, so two wrappers
 * are equal exactly when their entities are equal.
 */
data class FlavorUserEntity(private val commonUserEntity: UserEntity) {
    fun getUserName(): String? = commonUserEntity.username

    fun getCountryCode(): String? = commonUserEntity.countryCode

    fun getPingerNumber(): String? = commonUserEntity.pingerNumber

    fun getEmailConfirmed(): String? = commonUserEntity.emailConfirmed

    fun getFirstName(): String? = commonUserEntity.firstName

    fun getLastName(): String? = commonUserEntity.lastName

    /**
     * Reads hideAds, even though the method name spells it differently.
     */
    fun getHideAdds(): Boolean = commonUserEntity.hideAds

    /**
     * Reads isSystemGeneratedUsername.
     */
    fun getSystemGeneratedUsername(): Boolean = commonUserEntity.isSystemGeneratedUsername

    fun getAge(): Int? = commonUserEntity.age

    fun getGender(): Int? = commonUserEntity.gender

    fun getRegisteredNumber(): String? = commonUserEntity.registeredNumber

    fun getLocation(): String? = commonUserEntity.location

    fun getZipCode(): String? = commonUserEntity.zipCode

    fun getForgotPasswordEmail(): String? = commonUserEntity.forgotPasswordEmail

    fun getOOOAutoReply(): Int? = commonUserEntity.oooAutoReply

    fun getOOOAutoReplyToCalls(): Int? = commonUserEntity.oooAutoReplyToCalls

    fun getSignature(): String? = commonUserEntity.signature

    fun getUserId(): String? = commonUserEntity.userId

    fun getSharedAccountFirstName(): String? = commonUserEntity.sharedAccountFirstName

    fun getSharedAccountLastName(): String? = commonUserEntity.sharedAccountLastName

    fun getPin(): String? = commonUserEntity.pin

    fun getPictureUrl(): String? = commonUserEntity.pictureUrl

    fun getTimeZone(): String? = commonUserEntity.timezone

    fun getNotificationToken(): String? = commonUserEntity.notificationToken

    fun getRingTonePath(): String? = commonUserEntity.ringTonePath

    fun getBirthDate(): Long? = commonUserEntity.birthDate

    fun getLanguage(): String? = commonUserEntity.language

    fun getValidationStateCode(): Int? = commonUserEntity.validationStateCode

    fun getPreviousLoginCredential(): String? = commonUserEntity.previousLoginCredential

    fun getReverseViralityPrivacy(): Int? = commonUserEntity.reverseViralityPrivacy

    fun getVanityPhoneNumber(): String? = commonUserEntity.vanityPhoneNumber

    fun getAccountsCanAdd(): Int? = commonUserEntity.accountsCanAdd

    fun getTextTonePath(): String? = commonUserEntity.textTonePath

    /**
     * Returns the same instance that was wrapped, not a copy.
     */
    fun getEntity() : UserEntity = commonUserEntity
}
