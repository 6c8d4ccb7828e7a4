/*
 * Keeps one flag, whether a blocking post is active, in the store injected under
 * AutoLoginPreferencesQualifier rather than the app preferences store.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentBillingPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier
    private val sPersistentPreferences: SharedPreferencesWrapper
) {

    /**
     * False until setBlockingPostActive stores true, which is the only writer in this class.
     */
    fun isBlockingPostActive(): Boolean =
        sPersistentPreferences.getBoolean(PREF_IS_BLOCKING_POST_ACTIVE, false)

    fun setBlockingPostActive(blockingActive: Boolean) {
        sPersistentPreferences.putBoolean(PREF_IS_BLOCKING_POST_ACTIVE, blockingActive)
    }

    private companion object {
        const val PREF_IS_BLOCKING_POST_ACTIVE = "PersistentBilling.is_blocking_post_active"
    }
}
