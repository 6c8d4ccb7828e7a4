/*
 * Stores one user profile in a Preferences DataStore, with one key per field; the keys are defined
 * in the companion object. load reads a single snapshot and maps it into a UserEntity, filling in
 * defaults for some missing values. save writes the entity back inside one edit block. Because
 * save skips nulls rather than deleting them, a field can only be emptied by calling clear before
 * saving again. Each call asks the provider for the data store again, and the class is a
 * singleton.
 */
package com.galvidex.common.user.dao

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.galvidex.common.store.DataStoreProvider
import com.galvidex.common.user.repository.UserEntity
import com.galvidex.common.util.SystemSettingsProvider

import kotlinx.coroutines.flow.first

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DataStoreUserDao @Inject constructor(
    private val dataStoreProvider: DataStoreProvider,
    private val systemSettingsProvider: SystemSettingsProvider,
) {

    /**
     * Empties the data store returned by the provider, including any preferences outside the keys
     * listed below; a following load then yields only nulls and defaults.
     */
    suspend fun clear() {
        dataStoreProvider.getDataStore().edit { it.clear() }
    }

    /**
     * Reads the current state once and does not observe later changes; callers who need fresh
     * values must call it again.
     */
    suspend fun load(): UserEntity {
        // first() suspends until the data store emits its current preferences, then stops
        // collecting.
        val preferences = dataStoreProvider.getDataStore().data.first()
        // A missing key maps to null, with these exceptions: hideAds and isSystemGeneratedUsername
        // become false; reverseViralityPrivacy becomes -1; oooAutoReply, oooAutoReplyToCalls and
        // validationStateCode become 0; the tone paths fall back to the system defaults; and
        // signature becomes an empty string. For example, an empty store loads
        // reverseViralityPrivacy as -1 but oooAutoReply as 0.
        return UserEntity(
            userId = preferences[userIdKey],
            username = preferences[usernameKey],
            previousLoginCredential = preferences[previousUsernameKey],
            accountsCanAdd = preferences[accountsCanAddKey],
            firstName = preferences[firstNameKey],
            lastName = preferences[lastNameKey],
            countryCode = preferences[countryCodeKey],
            timezone = preferences[timeZoneKey],
            gender = if (preferences.contains(genderKey)) preferences[genderKey] else null,
            birthDate = if (preferences.contains(birthDateKey)) preferences[birthDateKey] else null,
            zipCode = preferences[zipCodeKey],
            location = preferences[locationKey],
            hideAds = preferences[hideAdsKey] ?: false,
            age = if (preferences.contains(ageKey)) preferences[ageKey] else null,
            language = preferences[languageKey],
            emailConfirmed = preferences[verifiedEmailKey],
            pictureUrl = preferences[profilePicUrlKey],
            reverseViralityPrivacy = preferences[reverseViralityPrivacyKey] ?: -1,
            oooAutoReply = preferences[oooAutoReplyKey] ?: 0,
            oooAutoReplyToCalls = preferences[oooAutoReplyToCallsKey] ?: 0,
            isSystemGeneratedUsername = preferences[isSystemGeneratedUsernameKey] ?: false,
            pin = preferences[pinKey],
            forgotPasswordEmail = preferences[forgotPasswordEmailKey],
            sharedAccountFirstName = preferences[sharedUserFirstNameKey],
            sharedAccountLastName = preferences[sharedUserLastNameKey],
            validationStateCode = preferences[validationStateKey] ?: 0,
            textTonePath = preferences[textToneKey] ?: systemSettingsProvider.getDefaultNotificationUrlPath(),
            ringTonePath = preferences[ringToneKey] ?: systemSettingsProvider.getDefaultRingtoneUrlPath(),
            signature = preferences[signatureKey].orEmpty(),
            pingerNumber = preferences[pingerNumberKey],
            registeredNumber = preferences[registeredNumberKey],
            vanityPhoneNumber = preferences[vanityPhoneNumberKey],
            notificationToken = preferences[notificationTokenKey]
        )
    }

    suspend fun save(userEntity: UserEntity) {
        // Every assignment happens in one edit transaction, so the fields are committed together
        // and none are kept if the block throws.
        dataStoreProvider.getDataStore().edit { preferences ->
            userEntity.userId?.let { preferences[userIdKey] = it }
            userEntity.username?.let { preferences[usernameKey] = it }
            userEntity.previousLoginCredential?.let { preferences[previousUsernameKey] = it }
            userEntity.accountsCanAdd?.let { preferences[accountsCanAddKey] = it }
            userEntity.firstName?.let { preferences[firstNameKey] = it }
            userEntity.lastName?.let { preferences[lastNameKey] = it }
            userEntity.countryCode?.let { preferences[countryCodeKey] = it }
            userEntity.timezone?.let { preferences[timeZoneKey] = it }
            userEntity.gender?.let { preferences[genderKey] = it }
            userEntity.birthDate?.let { preferences[birthDateKey] = it }
            userEntity.zipCode?.let { preferences[zipCodeKey] = it }
            userEntity.location?.let { preferences[locationKey] = it }
            // Being non-nullable, hideAds is written on every save and overwrites the stored flag
            // each time.
            preferences[hideAdsKey] = userEntity.hideAds
            userEntity.age?.let { preferences[ageKey] = it }
            userEntity.language?.let { preferences[languageKey] = it }
            userEntity.emailConfirmed?.let { preferences[verifiedEmailKey] = it }
            // If the entity came from load on an empty store, the -1 default is written here, so
            // it then becomes an explicitly stored value.
            userEntity.reverseViralityPrivacy?.let { preferences[reverseViralityPrivacyKey] = it }
            userEntity.pictureUrl?.let { preferences[profilePicUrlKey] = it }
            userEntity.oooAutoReply?.let { preferences[oooAutoReplyKey] = it }
            userEntity.oooAutoReplyToCalls?.let { preferences[oooAutoReplyToCallsKey] = it }
            // Like hideAds, this flag is always written, so saving a freshly loaded default
            // persists false.
            preferences[isSystemGeneratedUsernameKey] = userEntity.isSystemGeneratedUsername
            userEntity.pin?.let { preferences[pinKey] = it }
            userEntity.forgotPasswordEmail?.let { preferences[forgotPasswordEmailKey] = it }
            userEntity.sharedAccountFirstName?.let { preferences[sharedUserFirstNameKey] = it }
            userEntity.sharedAccountLastName?.let { preferences[sharedUserLastNameKey] = it }
            userEntity.validationStateCode?.let { preferences[validationStateKey] = it }
            // After a load-then-save round trip, a tone path that load filled in from the system
            // default is stored here and no longer follows later changes to that default.
            userEntity.textTonePath?.let { preferences[textToneKey] = it }
            userEntity.ringTonePath?.let { preferences[ringToneKey] = it }
            // The empty signature that load produces for a missing key is persisted by a round
            // trip, so the key then exists.
            userEntity.signature?.let { preferences[signatureKey] = it }
            userEntity.pingerNumber?.let { preferences[pingerNumberKey] = it }
            userEntity.registeredNumber?.let { preferences[registeredNumberKey] = it }
            userEntity.vanityPhoneNumber?.let { preferences[vanityPhoneNumberKey] = it }
            userEntity.notificationToken?.let { preferences[notificationTokenKey] = it }
        }
    }

    /**
     * The strings are the names stored on disk. Renaming one leaves existing data under the old
     * name unread, and changing a key's type makes it stop matching values already stored under
     * that name.
     */
    companion object {
        val userIdKey = stringPreferencesKey("user_id")
        val usernameKey = stringPreferencesKey("username")
        val previousUsernameKey = stringPreferencesKey("previous_username")
        /**
         * Stored as an int, so save and load exchange Int values for this field.
         */
        val accountsCanAddKey = intPreferencesKey("accounts_can_add")
        val firstNameKey = stringPreferencesKey("first_name")
        val lastNameKey = stringPreferencesKey("last_name")
        val countryCodeKey = stringPreferencesKey("country_code")
        val pinKey = stringPreferencesKey("pin")
        val timeZoneKey = stringPreferencesKey("time_zone")
        val genderKey = intPreferencesKey("gender")
        /**
         * Stored as a long, so the field holds a Long.
         */
        val birthDateKey = longPreferencesKey("birth_date")
        val zipCodeKey = stringPreferencesKey("zip_code")
        val locationKey = stringPreferencesKey("location")
        val hideAdsKey = booleanPreferencesKey("hide_ads")
        val ageKey = intPreferencesKey("age")
        /**
         * This name is camelCase, unlike most keys; it must stay as it is to keep reading existing
         * values.
         */
        val isSystemGeneratedUsernameKey = booleanPreferencesKey("isSystemGeneratedUsername")
        val verifiedEmailKey = stringPreferencesKey("verified_email")
        val languageKey = stringPreferencesKey("language")
        /**
         * A stored value is returned as is, and -1 appears only when the key is absent.
         */
        val reverseViralityPrivacyKey = intPreferencesKey("reverse_virality_privacy")
        val profilePicUrlKey = stringPreferencesKey("profile_pic_url")
        val oooAutoReplyKey = intPreferencesKey("ooo_auto_reply")
        val oooAutoReplyToCallsKey = intPreferencesKey("ooo_auto_reply_to_calls")
        val forgotPasswordEmailKey = stringPreferencesKey("forgot_password_email")
        val sharedUserFirstNameKey = stringPreferencesKey("shared_user_first_name")
        val sharedUserLastNameKey = stringPreferencesKey("shared_user_last_name")
        val validationStateKey = intPreferencesKey("validation_state")
        val textToneKey = stringPreferencesKey("text_tone")
        val ringToneKey = stringPreferencesKey("ring_tone")
        val signatureKey = stringPreferencesKey("signature")
        val pingerNumberKey = stringPreferencesKey("pinger_number")
        val registeredNumberKey = stringPreferencesKey("registered_number")
        val vanityPhoneNumberKey = stringPreferencesKey("vanity_phone_number")
        /**
         * Like isSystemGeneratedUsername, this name must stay exactly as it is to match what is
         * already stored.
         */
        val notificationTokenKey = stringPreferencesKey("notificationToken")
    }
}
