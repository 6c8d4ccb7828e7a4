/*
 * Tracks a rate-us state as a stored integer. Unset reads as RATE_US_STATE_WAITING (0) and a
 * prompt is 1. Once the state reaches RATE_US_STATE_COMPLETE (3), resets and forced writes no
 * longer change it.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentRateUsPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper,
) {

    val shouldShowRateUs: Boolean
        /**
         * Only values below 1 count as showing, so states 1, 2 and 3 all hide the prompt.
         */
        @JvmName("shouldShowRateUs") get() = preferences.getInt(KEY_RATE_US_STATE, RATE_US_STATE_WAITING.toInt()) < 1

    val isRateUsPrompted: Boolean
        get() = preferences.getInt(KEY_RATE_US_STATE, RATE_US_STATE_WAITING.toInt()) == RATE_US_STATE_PROMPTED.toInt()

    fun resetRateUsState() {
        val state = preferences.getInt(KEY_RATE_US_STATE, RATE_US_STATE_WAITING.toInt())
        // States below 3 go back to waiting, e.g. 2 resets to 0, while 3 stays.
        if (state < RATE_US_STATE_COMPLETE) {
            preferences.putInt(KEY_RATE_US_STATE, RATE_US_STATE_WAITING.toInt())
        }
    }

    /**
     * Raises the state only, like setRateUsShownState without force.
     */
    fun setRateUsState(state: Byte) = setRateUsShownState(state)

    /**
     * Same as resetRateUsState.
     */
    fun reset() = resetRateUsState()

    fun setRateUsShownState(state: Byte, force: Boolean = false) {
        val currentState = preferences.getInt(KEY_RATE_US_STATE, RATE_US_STATE_WAITING.toInt())
        // With force, the state may also drop while below 3 (e.g. 2 to 0). Otherwise it only
        // rises, so setting 1 at state 2 writes nothing.
        if (force && currentState < RATE_US_STATE_COMPLETE) {
            preferences.putInt(KEY_RATE_US_STATE, state.toInt())
        } else if (currentState < state) {
            preferences.putInt(KEY_RATE_US_STATE, state.toInt())
        }
    }

    companion object {

        private const val KEY_RATE_US_STATE = "key_shown_state"

        const val RATE_US_STATE_WAITING: Byte = 0
        const val RATE_US_STATE_PROMPTED: Byte = 1

        private const val RATE_US_STATE_COMPLETE: Byte = 3
    }
}
