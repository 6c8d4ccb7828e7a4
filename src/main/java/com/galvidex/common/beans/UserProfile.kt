package com.galvidex.common.beans

import account.api.AccountRepository
import android.provider.Settings
import app.account2.FlavorUser
import blocking.BlockStatus
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.beans.PreLoginInfo
import com.galvidex.textfree.call.beans.ValidationStatus

/**
 * The signed-in user's profile. The stored user fields are read from and written to the user
 * repository; the account fields come from the active account. Values that only last while the app
 * runs (a registration in progress, the number being fetched) are held here.
 */
open class UserProfile(
    protected val userPreferences: UserPreferences,
    private val userRepository: FlavorUserRepository,
    private val accountRepository: AccountRepository
) {

    private val user: FlavorUser
        get() = userRepository.get()

    private fun edit(change: (FlavorUser) -> FlavorUser) {
        userRepository.update(change)
    }

    private var storedAccountId: String? = null

    /** Server id of the user; null when nobody is signed in. */
    var userId: String?
        get() = user.id
        set(value) = edit { it.copy(id = value) }

    /** Id of the active account, or the one set by the last sign-in. */
    var accountId: String?
        get() = accountRepository.getActiveAccount()?.id ?: storedAccountId
        set(value) {
            storedAccountId = value
        }

    var username: String?
        get() = user.userName
        set(value) = edit { it.copy(userName = value) }

    /** Same as [username]. */
    val userName: String?
        get() = username

    var firstName: String?
        get() = user.firstName
        set(value) = edit { it.copy(firstName = value) }

    var lastName: String?
        get() = user.lastName
        set(value) = edit { it.copy(lastName = value) }

    /** First and last name, or null when neither is set. */
    val significantName: String?
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ").ifBlank { null }

    /** The name shown for the user: the full name, else the username, else the phone number. */
    val displayName: String?
        get() = significantName ?: username?.takeIf { it.isNotBlank() } ?: phoneNumber

    var countryCode: String?
        get() = user.countryCode
        set(value) = edit { it.copy(countryCode = value) }

    /** Same as [countryCode]. */
    val country: String?
        get() = countryCode

    var gender: Int?
        get() = user.gender
        set(value) = edit { it.copy(gender = value) }

    var zipCode: String?
        get() = user.zipCode
        set(value) = edit { it.copy(zipCode = value) }

    var language: String?
        get() = user.language
        set(value) = edit { it.copy(language = value) }

    /** The email the server confirmed. */
    var confirmedEmail: String?
        get() = user.emailConfirmed
        set(value) = edit { it.copy(emailConfirmed = value) }

    /** The email that password recovery goes to. */
    var forgotEmail: String?
        get() = user.forgotPasswordEmail
        set(value) = edit { it.copy(forgotPasswordEmail = value) }

    /** The email entered while registering. */
    var email: String? = null

    /** The password entered while registering. */
    var password: String? = null

    /** The number reserved while registering. */
    var reservedNumber: String? = null

    var signature: String?
        get() = user.signature
        set(value) = edit { it.copy(signature = value) }

    /** Path of the ringtone for calls. */
    var ringtone: String?
        get() = user.ringTonePath
        set(value) = edit { it.copy(ringTonePath = value) }

    /** Path of the tone for texts. */
    var textTone: String?
        get() = user.textTonePath
        set(value) = edit { it.copy(textTonePath = value) }

    /** The user's own number. */
    var phoneNumber: String?
        get() = user.pingerNumber
        set(value) = edit { it.copy(pingerNumber = value) }

    var vanityNumber: String?
        get() = user.vanityPhoneNumber
        set(value) = edit { it.copy(vanityPhoneNumber = value) }

    /** The number the user registered with. */
    var registeredNumber: String?
        get() = user.registeredNumber
        set(value) = edit { it.copy(registeredNumber = value) }

    /** Same as [registeredNumber]. */
    val registeredPhone: String?
        get() = registeredNumber

    /** The number of the phone's own carrier line. */
    var carrierNumber: String? = null

    /** Another number the user gave for being reached. */
    var alternatePhoneNumber: String? = null

    var profilePicturePath: String?
        get() = user.pictureUrl
        set(value) = edit { it.copy(pictureUrl = value) }

    var validationStatus: ValidationStatus
        get() = user.validationState
        set(value) = edit { it.copy(validationState = value) }

    val blockStatus: BlockStatus
        get() = user.blockStatus

    /** What the user had before signing in again. */
    var preLoginInfo: PreLoginInfo? = null

    /** The code that others invite with. */
    var referralCode: String? = null

    /** Extra text added when the user shares the number. */
    var shareMessageDetail: String = ""

    /** True while a number is being fetched for the user. */
    var isGettingNumber: Boolean = false

    /** True while a logout runs. */
    var isLogoutInProgress: Boolean = false

    var isForwardCallsToVoicemail: Boolean = false

    var isNotificationPopupEnabled: Boolean = true

    /** Whether the user takes content notifications; the settings screen keeps it. */
    var contentPreferencesEnabled: Boolean = false

    val isAutoReplyToTextsEnabled: Boolean
        get() = user.oooAutoReply != 0

    val isAutoReplyToCallsEnabled: Boolean
        get() = user.oooAutoReplyToCalls != 0

    val isAutoReplyEnabled: Boolean
        get() = isAutoReplyToTextsEnabled || isAutoReplyToCallsEnabled

    fun setAutoReplyToCalls(enabled: Boolean) {
        edit { it.copy(oooAutoReplyToCalls = if (enabled) 1 else 0) }
    }

    fun setAutoReplyForCalls(enabled: Boolean) {
        setAutoReplyToCalls(enabled)
    }

    /**
     * Remembers the username of the last login, for the login screen to offer again.
     */
    fun setLastUsername(username: String?) {
        edit { it.copy(previousLoginCredential = username) }
    }

    fun updateBlockStatus(status: BlockStatus) {
        edit { it.copy(blockStatus = status) }
    }

    fun isLoggedIn(): Boolean = !userId.isNullOrEmpty()

    fun isBsmEnabled(): Boolean = isLoggedIn()

    fun isContentPreferencesEnabled(): Boolean = contentPreferencesEnabled

    fun hasPhoneNumber(): Boolean = !phoneNumber.isNullOrEmpty()

    /** What identifies the user at sign-in: the username, else the email, else the number. */
    fun getLoginIdentifier(): String? =
        username?.takeIf { it.isNotEmpty() } ?: confirmedEmail?.takeIf { it.isNotEmpty() } ?: phoneNumber

    /** Same as [displayName]. */
    fun getName(): String? = displayName

    /** Same as [registeredNumber]. */
    fun getRegisterPhone(): String? = registeredNumber

    /** The push token of this device. */
    fun getDeviceToken(): String? = user.notificationToken

    fun getDefaultRingtone(): String = Settings.System.DEFAULT_RINGTONE_URI.toString()

    fun getDefaultNotificationTone(): String = Settings.System.DEFAULT_NOTIFICATION_URI.toString()
}
