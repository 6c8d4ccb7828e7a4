package com.galvidex.common.store.preferences

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.textfree.call.app.upgrade.usecases.GetAppUpdateTypeUseCase
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds preferences related to the app update process.
 */
@Singleton
class UpgradePreferences @Inject constructor(@AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    /**
     * These keys are held in the preferences behind AutoLoginPreferencesQualifier, not the app
     * preferences that the other classes here use.
     */
    companion object {
        private const val UPDATE_STATE_KEY = "FORCE_UPDATE_STATE"
        private const val SKIP_FLEXIBLE_UPDATE_KEY = "skip_flexible_update"
    }

    /**
     * Returns true if flexible update has been skipped.
     */
    val isFlexibleUpdateSkipped: Boolean
        get() = preferences.getBoolean(SKIP_FLEXIBLE_UPDATE_KEY, false)

    /**
     * Gets the currently active update type.
     */
    val updateType: GetAppUpdateTypeUseCase.UpdateType
        get() {
            val storedValue = preferences.getString(UPDATE_STATE_KEY)

            return if (storedValue != null) {
                // valueOf throws IllegalArgumentException if the stored name matches no current
                // UpdateType constant.
                GetAppUpdateTypeUseCase.UpdateType.valueOf(storedValue)
            } else {
                // An absent key means no update is pending.
                GetAppUpdateTypeUseCase.UpdateType.NO_UPDATE
            }
        }

    /**
     * Sets the [GetAppUpdateTypeUseCase.UpdateType] that's being stored.
     */
    fun setUpdateType(value: GetAppUpdateTypeUseCase.UpdateType) {
        // Stored by constant name, so renaming a constant makes previously stored values
        // unreadable.
        preferences.putString(UPDATE_STATE_KEY, value.name)
    }

    /**
     * Sets whether the flexible update has been skipped.
     */
    fun setFlexibleUpdateSkipped(value: Boolean) {
        preferences.putBoolean(SKIP_FLEXIBLE_UPDATE_KEY, value)
    }

}
