/*
 * Reads the voicemail maximum recording time from an injected SharedPreferencesWrapper, looking it
 * up under the key max_recording_time.
 */
package com.galvidex.textfree.call.support.voicemail

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Voicemail related settings.
 */
data class VoicemailSettingsPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /*
     * Get the max recording time.
     */
    fun getMaxRecordingTime(): Long {
        // The second argument is 30 seconds converted to milliseconds, so 30000 is passed with the
        // key to getLong2.
        return preferences.getLong2(PREF_MAX_RECORDING_TIME,
                TimeUnit.SECONDS.toMillis(30)
        )
    }

    companion object {
        private const val PREF_MAX_RECORDING_TIME = "max_recording_time"
    }
}
