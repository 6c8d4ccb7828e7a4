package com.galvidex.pingerrestrequest.persistence

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the last configuration response from the server (raw JSON text), so the configuration is
 * known at the next start before it is fetched again.
 */
@Singleton
class ConfigurationResponsePreferences @Inject constructor(
    private val context: Context,
) {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The stored response, or null when none was stored yet.
     */
    fun getConfigurationResponse(): String? = prefs.getString(KEY_CONFIGURATION_RESPONSE, null)

    /**
     * Stores the response; null removes the stored one.
     */
    fun setConfigurationResponse(configurationResponse: String?) {
        prefs.edit().putString(KEY_CONFIGURATION_RESPONSE, configurationResponse).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "com.galvidex.pingerrestrequest.configuration"
        const val KEY_CONFIGURATION_RESPONSE = "configuration_response"
    }
}
