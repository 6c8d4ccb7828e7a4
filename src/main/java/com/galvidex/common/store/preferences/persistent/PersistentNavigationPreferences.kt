/*
 * Stores one upsell flag in the AutoLoginPreferencesQualifier store, false when never set, with a
 * property and two function aliases that all read and write the same key.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentNavigationPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper,
) {

    var isTfNavigationUpsell: Boolean
        get() = preferences.getBoolean(KEY_TF_NAVIGATIONAL_UPSELL, false)
        set(value) {
            preferences.putBoolean(KEY_TF_NAVIGATIONAL_UPSELL, value)
        }

    /** Other names callers use for [isTfNavigationUpsell]. */
    fun shouldShowUpsell(): Boolean = isTfNavigationUpsell

    /**
     * Routes through the property setter, so it writes the same key as assigning
     * isTfNavigationUpsell.
     */
    fun setShouldShowUpsell(shouldShow: Boolean) {
        isTfNavigationUpsell = shouldShow
    }

    companion object {

        private const val KEY_TF_NAVIGATIONAL_UPSELL = "tf_navigation_upsell"
    }
}
