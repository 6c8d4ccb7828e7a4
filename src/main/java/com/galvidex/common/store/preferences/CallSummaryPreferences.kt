/*
 * Persists the pending call summary state: whether to show the screen, the phone number, and
 * whether the incoming call arrived in the background. Clearing removes all three keys, so later
 * reads return the defaults: false, an empty string and false.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CallSummaryPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    val isShouldShowScreen get() = preferences.getBoolean(KEY_SHOULD_SHOW_SCREEN, false)

    val isIncomingCallInBackground
        get() = preferences.getBoolean(
            KEY_INCOMING_CALL_IN_BACKGROUND,
            false
        )

    /**
     * A missing number reads as an empty string rather than null.
     */
    val phoneNumber get() = preferences.getStringWithDefault(KEY_PHONE_NUMBER, "")

    /**
     * Removes the keys one by one; a read between the calls sees partly cleared data.
     */
    fun clearCallSummary() {
        preferences.remove(KEY_SHOULD_SHOW_SCREEN)
        preferences.remove(KEY_PHONE_NUMBER)
        preferences.remove(KEY_INCOMING_CALL_IN_BACKGROUND)
    }

    /**
     * Same as clearCallSummary.
     */
    fun clear() = clearCallSummary()

    fun setShouldShowScreen(value: Boolean) = preferences.putBoolean(KEY_SHOULD_SHOW_SCREEN, value)

    fun setPhoneNumber(phoneNumber: String?) = preferences.putString(KEY_PHONE_NUMBER, phoneNumber)

    /**
     * Internal, so code in the same module can refer to the key names directly.
     */
    internal companion object {
        const val KEY_SHOULD_SHOW_SCREEN = "should_show_screen"
        const val KEY_PHONE_NUMBER = "phone_number"
        const val KEY_INCOMING_CALL_IN_BACKGROUND = "incoming_call_in_background"
    }
}
