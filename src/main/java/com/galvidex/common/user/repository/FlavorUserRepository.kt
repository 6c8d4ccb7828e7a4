/*
 * Copies the in-memory user into a data store and rebuilds a user from it, and wipes both on
 * delete. fetch takes a snapshot of cachedUser, maps it field by field into a UserEntity, wraps
 * that in a FlavorUserEntity and saves it through the dao. loadUser unwraps the stored entity and
 * maps it back into a FlavorUser. fetch and delete switch to ioDispatcher and hold the lock from
 * getMutex. loadUser only switches dispatcher and takes no lock.
 */
package com.galvidex.common.user.repository

import com.galvidex.common.user.dao.FlavorDataStoreUserDao
import com.galvidex.common.util.SystemSettingsProvider
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.beans.ValidationStatus
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.account2.FlavorUser
import qualifier.ConnectionQualifier

/**
 * One instance is shared through injection, so every caller uses the same dao and the same
 * repository state.
 */
@Singleton
class FlavorUserRepository @Inject constructor(
    private val userDao: FlavorDataStoreUserDao,
    prrRequestProvider: PRRRequestProvider,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    systemSettingsProvider: SystemSettingsProvider
) : CommonUserRepository(prrRequestProvider, ioDispatcher, systemSettingsProvider) {

    /**
     * Despite its name, this method writes rather than reads: it stores the current cachedUser and
     * returns nothing.
     */
    override suspend fun fetch() {
        withContext(ioDispatcher) {
            // Holding the lock covers both the read of `cachedUser` and the write, so the stored
            // copy matches one snapshot and cannot interleave with `delete`.
            getMutex().withLock {
                val user = cachedUser.value
                // Inside `with(user)` each argument reads the snapshot's property, so every stored
                // value comes from that single snapshot and not from a later update.
                val userEntity = with(user) {
                    // Renamed fields (id to userId, userName to username, timeZone to timezone)
                    // must stay paired with the reverse mapping in loadUser. A field added to
                    // FlavorUser but missed in either mapping is lost after a save and load.
                    UserEntity(
                        userId = id,
                        username = userName,
                        previousLoginCredential = previousLoginCredential,
                        accountsCanAdd = accountsCanAdd,
                        firstName = firstName,
                        lastName = lastName,
                        countryCode = countryCode,
                        timezone = timeZone,
                        gender = gender,
                        birthDate = birthDate,
                        zipCode = zipCode,
                        location = location,
                        hideAds = hideAds,
                        age = age,
                        language = language,
                        emailConfirmed = emailConfirmed,
                        reverseViralityPrivacy = reverseViralityPrivacy,
                        pictureUrl = pictureUrl,
                        oooAutoReply = oooAutoReply,
                        oooAutoReplyToCalls = oooAutoReplyToCalls,
                        isSystemGeneratedUsername = isSystemGeneratedUsername,
                        pin = pin,
                        forgotPasswordEmail = forgotPasswordEmail,
                        sharedAccountFirstName = sharedAccountFirstName,
                        sharedAccountLastName = sharedAccountLastName,
                        validationStateCode = validationState.code,
                        textTonePath = textTonePath,
                        ringTonePath = ringTonePath,
                        signature = signature,
                        pingerNumber = pingerNumber,
                        registeredNumber = registeredNumber,
                        vanityPhoneNumber = vanityPhoneNumber,
                        notificationToken = notificationToken
                    )
                }

                // The entity is wrapped before saving, and loadUser unwraps it with getEntity, so
                // both sides rely on this wrapper type.
                userDao.save(FlavorUserEntity(userEntity))
            }
        }
    }

    /**
     * Unlike fetch and delete, this runs without the mutex and returns whatever the dao currently
     * holds.
     */
    override suspend fun loadUser(): FlavorUser {
        return withContext(ioDispatcher) {
            // Stored numeric fields left empty fall back to the same values as a new user's.
            with(userDao.load().getEntity()) {
                // The mirror of the mapping in fetch. Here reverseViralityPrivacy, oooAutoReply,
                // oooAutoReplyToCalls and validationStateCode are unwrapped with a default of 0,
                // while all other fields pass through unchanged.
                FlavorUser(
                    id = userId,
                    userName = username,
                    previousLoginCredential = previousLoginCredential,
                    accountsCanAdd = accountsCanAdd,
                    firstName = firstName,
                    lastName = lastName,
                    countryCode = countryCode,
                    pin = pin,
                    timeZone = timezone,
                    gender = gender,
                    birthDate = birthDate,
                    zipCode = zipCode,
                    emailConfirmed = emailConfirmed,
                    location = location,
                    age = age,
                    hideAds = hideAds,
                    language = language,
                    reverseViralityPrivacy = reverseViralityPrivacy ?: 0,
                    pictureUrl = pictureUrl,
                    isSystemGeneratedUsername = isSystemGeneratedUsername,
                    forgotPasswordEmail = forgotPasswordEmail,
                    oooAutoReply = oooAutoReply ?: 0,
                    oooAutoReplyToCalls = oooAutoReplyToCalls ?: 0,
                    sharedAccountFirstName = sharedAccountFirstName,
                    sharedAccountLastName = sharedAccountLastName,
                    // The validation state is stored as its numeric code.
                    validationState = ValidationStatus.fromCode(validationStateCode ?: 0),
                    signature = signature,
                    textTonePath = textTonePath,
                    ringTonePath = ringTonePath,
                    pingerNumber = pingerNumber,
                    registeredNumber = registeredNumber,
                    vanityPhoneNumber = vanityPhoneNumber,
                    notificationToken = notificationToken
                )
            }
        }
    }

    /**
     * Clears the stored copy first and then resets the in-memory user.
     */
    suspend fun delete() {
        withContext(ioDispatcher) {
            // Both steps run under the lock that fetch also takes whenever getMutex returns the
            // same mutex. A fetch waiting on that lock then saves the already reset user rather
            // than the old one.
            getMutex().withLock {
                userDao.clear()
                resetUser()
            }
        }
    }

}
