package com.galvidex.common.store.preferences.flag

import android.app.Application
import android.content.Context.MODE_PRIVATE
import com.galvidex.base.util.edit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FlagPreferences @Inject constructor(
    private val application: Application
) {
    private val preferences by lazy {
        application.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE)
    }

    /**
     * Checks the current flags in shared preferences and removes any dead flag keys.
     * Used to ensure that old flags that may not exist anymore are removed from shared prefs.
     */
    fun cleanUpOldFlags() {
        // Any stored key not in this list is deleted, including values saved under a flag's old
        // key after its ticket or title changed.
        val currentPrefKeys = DevFlag.getAllFlagKeys()

        preferences.all.forEach { entry ->
            val entryKey = entry.key

            if (!currentPrefKeys.contains(entryKey)) {
                preferences.edit {
                    it.remove(entryKey)
                }
            }
        }
    }

    /**
     * An unavailable flag reads false even when true is stored. With no stored value, the flag's
     * default applies.
     */
    fun isFlagEnabled(flag: DevFlag): Boolean = flag.isAvailable && preferences.getBoolean(flag.preferencesKey, flag.defaultValue)
    fun setFlag(value: Boolean, flag: DevFlag) = preferences.edit {
        it.putBoolean(flag.preferencesKey, value)
    }

    companion object {
        private const val PREFS_FILE_NAME = "prefs.flags"
    }
}
