/*
 * Remembers where a Dnx flow stopped, as the last screen id, code, assign-number mode and
 * phone-number JSON, in the app preferences file. The integer values read -1 and the strings null
 * until set. clearLastKnown removes all four keys, so the next read sees those defaults again.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DnxFlowPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    var lastKnownCode: String?
        get() = preferences.getStringWithDefault(KEY_LAST_KNOWN_CODE, null)
        set(areaCode) = preferences.putString2(KEY_LAST_KNOWN_CODE, areaCode)
    
    /**
     * -1 is returned when no mode is stored, so a stored -1 looks the same as no value.
     */
    var lastKnownAssignNumberMode: Int
        get() = preferences.getInt2(KEY_LAST_KNOWN_ASSIGN_NUMBER_MODE, -1)
        set(assignNumberMode) = preferences.putInt2(KEY_LAST_KNOWN_ASSIGN_NUMBER_MODE, assignNumberMode)
    
    var lastKnownPhoneNumberJson: String?
        get() = preferences.getStringWithDefault(KEY_LAST_KNOWN_PHONE_NUMBER_JSON, null)
        set(phoneNumberJson) = preferences.putString2(KEY_LAST_KNOWN_PHONE_NUMBER_JSON, phoneNumberJson)

    var lastKnownScreen: Int
        get() = preferences.getInt2(KEY_LAST_KNOWN_SCREEN, -1)
        set(screenId) = preferences.putInt2(KEY_LAST_KNOWN_SCREEN, screenId)

    fun clearLastKnown() {
        // Each remove call is a separate edit and apply, so the four keys are dropped one at a
        // time.
        preferences.remove(KEY_LAST_KNOWN_SCREEN)
        preferences.remove(KEY_LAST_KNOWN_CODE)
        preferences.remove(KEY_LAST_KNOWN_PHONE_NUMBER_JSON)
        preferences.remove(KEY_LAST_KNOWN_ASSIGN_NUMBER_MODE)
    }

    /**
     * Same as clearLastKnown.
     */
    fun clear() = clearLastKnown()

    companion object {
        //keys
        private const val KEY_LAST_KNOWN_ASSIGN_NUMBER_MODE = "DnxFlow.last_known_assign_number_mode"
        private const val KEY_LAST_KNOWN_CODE = "DnxFlow.last_known_code"
        private const val KEY_LAST_KNOWN_PHONE_NUMBER_JSON = "DnxFlow.last_known_phone_number_json"
        private const val KEY_LAST_KNOWN_SCREEN = "DnxFlow.last_known_screen"
    }
}
