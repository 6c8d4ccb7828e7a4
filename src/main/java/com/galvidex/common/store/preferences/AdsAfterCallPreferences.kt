/*
 * Stores and reads the state behind an after-call screen (whether to show it, the phone number,
 * and a background incoming-call flag) under three fixed keys in the injected app preferences
 * wrapper. Reads fall back to "" or false when a key is absent, and clearCallState() removes all
 * three keys together.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.store.AppPreferencesQualifier as SharedPrefsQualifier
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdsAfterCallPreferences @Inject constructor(
    @SharedPrefsQualifier private val preferences: SharedPreferencesWrapper,
) {

    /**
     * Removing all three keys together means later reads return the defaults ("" and false), not
     * values left from an earlier call.
     */
    fun clearCallState() {
        preferences.remove(SHOULD_SHOW_SCREEN)
        preferences.remove(PHONE_NUMBER)
        preferences.remove(INCOMING_CALL_IN_BACKGROUND)
    }

    /**
     * A missing key or a stored null becomes "", so callers never get null.
     */
    fun getPhoneNumber(): String = preferences.getString(PHONE_NUMBER, "").orEmpty()
    fun setPhoneNumber(phoneNumber: String?) {
        preferences.putString(PHONE_NUMBER, phoneNumber)
    }


    fun setShouldShowScreen(shouldShow: Boolean) {
        preferences.putBoolean(SHOULD_SHOW_SCREEN, shouldShow)
    }

    /**
     * Returns false until setShouldShowScreen(true) has run, and again after clearCallState().
     */
    fun isShouldShowScreen(): Boolean = preferences.getBoolean(SHOULD_SHOW_SCREEN, false)

    /**
     * No setter exists in this class, so this reads false unless the key is written elsewhere
     * through the same preferences.
     */
    fun isIncomingCallInBackground(): Boolean = preferences.getBoolean(INCOMING_CALL_IN_BACKGROUND, false)


    private companion object {
        private const val SHOULD_SHOW_SCREEN = "should_show_screen"
        private const val PHONE_NUMBER = "phone_number"
        private const val INCOMING_CALL_IN_BACKGROUND = "incoming_call_in_background"
    }
}
