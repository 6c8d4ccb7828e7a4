/*
 * Keeps one copied text value in the app-wide shared preferences. The getter reads it on every
 * access, and the setter accepts null and passes it to the wrapper.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ClipboardPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    val copiedValue: String? get() = preferences.getString(KEY_COPIED_VALUE)

    fun setCopiedValue(value: String?) {
        preferences.putString(KEY_COPIED_VALUE, value)
    }

    private companion object {
        //region keys
        const val KEY_COPIED_VALUE = "Clipboard.COPIED_VALUE"
        //endregion keys
    }
}
