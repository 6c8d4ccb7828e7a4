package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds values measured on this device, such as the height of the soft keyboard.
 */
@Singleton
class DevicePreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    /**
     * The last keyboard height seen, or [defaultHeight] while none has been stored.
     */
    fun getKeyboardHeight(defaultHeight: Int): Int = preferences.getInt(KEY_KEYBOARD_HEIGHT, defaultHeight)

    fun setKeyboardHeight(height: Int) {
        preferences.putInt(KEY_KEYBOARD_HEIGHT, height)
    }

    companion object {
        private const val KEY_KEYBOARD_HEIGHT = "keyboard_height"
    }
}
