/*
 * Stores the voicemail greetings as one string and the selected greeting as another, both in the
 * app preferences store. The greetings are written and read whole. The selected greeting is
 * written here but not read back.
 */
package com.galvidex.common.store.preferences

import android.app.Application
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VoiceMailGreetingsPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    private val application: Application
) {

    fun setVoicemailGreetings(voicemailGreetings: String?) {
        preferences.putString(PREF_VOICEMAIL_GREETINGS, voicemailGreetings)
    }

    /**
     * Null when no greetings string has been stored.
     */
    fun getVoicemailGreetings(): String? =
        preferences.getString(PREF_VOICEMAIL_GREETINGS, null)

    /**
     * Same as getVoicemailGreetings.
     */
    fun getGreetingsJson(): String? = getVoicemailGreetings()

    /**
     * Overwrites any earlier selection. There is one selected greeting for the store, not one per
     * account.
     */
    fun setSelectedVoicemailGreeting(voicemailGreeting: String?) {
        preferences.putString(PREF_SELECTED_VOICEMAIL_GREETING, voicemailGreeting)
    }

    private companion object {
        const val PREF_VOICEMAIL_GREETINGS = "VoicemailGreetings.KEY_VOICEMAIL_GREETINGS"
        const val PREF_SELECTED_VOICEMAIL_GREETING =
            "VoicemailGreetings.KEY_SELECTED_VOICEMAIL_GREETING"
    }
}
