/*
 * Groups the Sideline A/B testing preferences under one outer class; the nested class writes its
 * enabled flag into the SharedPreferencesWrapper bound to AutoLoginPreferencesQualifier.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Persistent preferences of the Sideline experiments; they outlive a logout.
 */
class PersistentSidelinePreferences {

    @Singleton
    class SidelineAbTestingPreferences @Inject constructor(
        @AutoLoginPreferencesQualifier
        private val persistentPreferences: SharedPreferencesWrapper
    ) {

        fun setEnabled(enabled: Boolean) {
            persistentPreferences.putBoolean(KEY_ENABLED, enabled)
        }

        private companion object {
            /**
             * This string is the key stored on the device, so changing it leaves values written
             * earlier unread.
             */
            const val KEY_ENABLED = "PersistentSidelineABTesting.enabled"
        }
    }
}
