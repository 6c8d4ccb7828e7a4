/*
 * Holds the auto-login context and a temporary login token as nullable strings in the separate
 * auto-login preferences store. Both getters read through on every access and return null when
 * nothing is stored, while the setters pass null through to the wrapper.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
/**
 * Represents auto login session object.
 */
data class AutoLoginSessionPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /**
     * A property getter, not a cached field, so it reflects the latest setContext.
     */
    val context get() = preferences.getStringWithDefault(KEY_CONTEXT, null)

    val tempLoginToken get() = preferences.getStringWithDefault(KEY_TEMP_LOGIN_TOKEN, null)

    fun setContext(context: String?){
        preferences.putString(KEY_CONTEXT, context)
    }

    fun setTempLoginToken(token: String?){
        preferences.putString(KEY_TEMP_LOGIN_TOKEN, token)
    }

    private companion object {
        const val KEY_CONTEXT = "key_context"
        const val KEY_TEMP_LOGIN_TOKEN = "key_temp_login_token"
    }
}
