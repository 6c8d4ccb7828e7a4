/*
 * Keeps the last badge count as one integer key in the AutoLoginPreferencesQualifier store, read
 * as 0 when absent.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentBadgePreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper,
) {

    var lastBadgeCount: Int
        get() = preferences.getInt(LAST_BADGE_COUNT, 0)
        set(lastBadgeCount) = preferences.putInt(LAST_BADGE_COUNT, lastBadgeCount)

    /**
     * Removes the key rather than writing 0, though lastBadgeCount reads 0 either way.
     */
    fun clearBadgeCount() {
        preferences.remove(LAST_BADGE_COUNT)
    }

    companion object {

        private const val LAST_BADGE_COUNT = "last_badge_count"
    }
}
