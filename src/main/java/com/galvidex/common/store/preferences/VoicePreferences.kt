/*
 * Keeps the last called contact and reads the current SIP call id, both as strings in the app
 * preferences store.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VoicePreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /**
     * Defaults to "" rather than null, so after clearLastCalledContact removes the key this
     * returns "" again.
     */
    fun getLastCalledContact(): String? =
        preferences.getString(KEY_LAST_CALLED_CONTACT, "")

    fun setLastCalledContact(lastCalledUser: String?) {
        preferences.putString(KEY_LAST_CALLED_CONTACT, lastCalledUser)
    }

    fun clearLastCalledContact() {
        preferences.remove(KEY_LAST_CALLED_CONTACT)
    }

    /**
     * SIP id of the current call, as stored when the call starts; "" when none is stored.
     */
    fun getCurrentCallId(): String? =
        preferences.getString(KEY_SIP_CALL_ID, "")

    private companion object {
        const val KEY_LAST_CALLED_CONTACT = "Voice.key_last_called_contact"
        // Unlike the other key, this one has no "Voice." prefix, and this class has no setter for
        // it.
        const val KEY_SIP_CALL_ID = "key_sip_call_id"
    }
}
