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
 * One instance per graph, so every caller shares the mutex inherited from the base class and
 * `save` and `delete` are serialized against each other.
 */
@Singleton
class FlavorUserRepository @Inject constructor(
    private val userDao: FlavorDataStoreUserDao,
    prrRequestProvider: PRRRequestProvider,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    systemSettingsProvider: SystemSettingsProvider
) : CommonUserRepository(prrRequestProvider, ioDispatcher, systemSettingsProvider) {

    override suspend fun save() {
        // Storage is touched only on the injected I/O dispatcher, so callers may invoke this from
        // the main thread.
        withContext(ioDispatcher) {
            // Holding the lock covers both the read of `userState` and the write, so the stored
            // copy matches one snapshot and cannot interleave with `delete`.
            mutex.withLock {
                // Precondition: `userState` must hold a `FlavorUser`, otherwise the cast throws
                // `ClassCastException`.
                val user = userState.value as FlavorUser
                // The validation state is persisted as its numeric `code` rather than the enum
                // itself.
                val userEntity = with(user) {
                    UserEntity(
                        userId = userId,
                        userName = userName,
                        previousLoginCredential = previousLoginCredential,
                        accountsCanAdd = accountsCanAdd,
                        firstName = firstName,
                        lastName = lastName,
                        countryCode = countryCode,
                        timeZone = timeZone,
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
                        validationState = validationState.code,
                        textTonePath = textTonePath,
                        ringTonePath = ringTonePath,
                        signature = signature,
                        pingerNumber = pingerNumber,
                        registeredNumber = registeredNumber,
                        vanityPhoneNumber = vanityPhoneNumber,
                        notificationToken = notificationToken
                    )
                }

                userDao.save(FlavorDataStoreUser(userEntity))
            }
        }
    }

    override suspend fun load(): FlavorUser {
        return withContext(ioDispatcher) {
            // Nullable numeric fields coming back from storage (`credits`, `quota`) fall back to 0
            // instead of staying null.
            with(userDao.load()) {
                FlavorUser(
                    number = phoneNumber,
                    countryCode = countryCode,
                    refreshToken = refreshToken,
                    userStatus = status,
                    lastName = lastName,
                    address = address,
                    deviceId = deviceId,
                    sessionId = sessionId,
                    eMail = email,
                    roleId = roleId,
                    created = createdAt,
                    timezone = timeZone,
                    firstName = firstName,
                    city = city,
                    planId = planId,
                    isActive = isActive,
                    nickname = nickname,
                    dirtyFlag = appVersionCode ?: 0,
                    notificationToken = notificationToken,
                    isVerified = isVerified,
                    avatarUrl = avatarUrl,
                    credits = credits ?: 0,
                    quota = quota ?: 0,
                    carrier = carrier,
                    registrationId = registrationId,
                    validationState = ValidationStatus.fromCode(localeId ?: 0),
                    pushToken = pushToken,
                    uniqueId = accountId,
                    platform = platform,
                    authToken = authToken,
                    osVersion = osVersion,
                    primaryLanguage = language,
                    primaryLocale = region
                )
            }
        }
    }

    suspend fun delete() {
        withContext(ioDispatcher) {
            mutex.withLock {
                // Stored data is removed before the in-memory user is reset, and both happen under
                // the lock, so no `save` can run between them.
                userDao.delete()
                resetUser()
            }
        }
    }

}
