package com.galvidex.textfree.call.util.helpers

import android.text.TextUtils
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SessionHelper @Inject constructor(
    private val profile: UserProfile,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val applicationPreferences: ApplicationPreferences,
    private val persistentApplicationPreferences: PersistentApplicationPreferences
) {

    /**
     * Record in application preferences if user is in foreground or not
     */
    fun recordSessionStart(isInForeground: Boolean) {
        // -1 means not in the foreground; otherwise the current epoch time in milliseconds is
        // stored.
        applicationPreferences.lastInForeground = if (isInForeground) System.currentTimeMillis() else -1
    }

    /**
     * Get the user's identifier
     *
     * @return String user identifier
     */
    fun getUserIdentifier(): String? {
        // Falls back in order: username, then pre-login best identifier, then previous username.
        // Only nulls fall through, not empty strings, and the result is null if all three are
        // null.
        return profile.username ?: profile.preLoginInfo?.getBestIdentifier() ?: profile.preLoginInfo?.prevUsername
    }

    /**
     * Get user formatted number.
     *
     * @return String formatted phone number
     */
    fun getFormattedPhoneNumber(): String? {
        // A blank or missing previous number returns null without calling the formatter.
        return profile.preLoginInfo?.prevAssignedNumber?.takeIf { !it.isBlank() }?.let { phoneNumberFormatter.formatPhoneNumber(it) }
    }

    /**
     * Returns the identity of the current user: the last login credential if set, otherwise the username,
     * otherwise the registered number associated with the account.
     */
    fun getUserIdentity(): String? {
        // Empty strings count as unset here, so an empty credential falls through to the username;
        // the registered number is returned even if it is empty or null.
        return if (!TextUtils.isEmpty(persistentApplicationPreferences.lastLoginCredential)) {
            persistentApplicationPreferences.lastLoginCredential
        } else if (!TextUtils.isEmpty(profile.username)) {
            profile.username
        } else {
            profile.registeredNumber
        }
    }

    /** Same as [getUserIdentity]: what the user last signed in with. */
    fun getLastUsername(): String? = getUserIdentity()
}
