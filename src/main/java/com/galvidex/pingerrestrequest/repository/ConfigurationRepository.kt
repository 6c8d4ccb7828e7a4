/*
 * Keeps configuration JSON in memory, loaded from preferences at construction and replaced by
 * updateConfig. Lookups walk nested objects by key path.
 */
package com.galvidex.pingerrestrequest.repository

import com.galvidex.pingerrestrequest.persistence.ConfigurationResponsePreferences
import com.galvidex.pingerrestrequest.util.JsonObjectProvider
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

@Singleton
class ConfigurationRepository @Inject constructor(
    private val configurationResponsePreferences: ConfigurationResponsePreferences,
    private val jsonObjectProvider: JsonObjectProvider,
) {

    private var config = parseConfig(configurationResponsePreferences.getConfigurationResponse())

    /**
     * Text that raises JSONException, such as malformed JSON, falls back to the provider's default
     * object instead of failing construction.
     */
    private fun parseConfig(config: String?): JSONObject {
        return try {
            jsonObjectProvider.parseObject(config)
        } catch (e: JSONException) {
            jsonObjectProvider.createDefault()
        }
    }

    /**
     * For keys ("a", "b", "c") this returns config["a"]["b"]["c"]. A missing key throws
     * JSONException and a non-object at "a" or "b" returns early; both give null. At least one key
     * must be passed.
     */
    fun getConfigValue(vararg keys: String): Any? {
        try {
            var current = config
            var depth = 0
            val end = keys.lastIndex

            while (depth < end) {
                val next = current.get(keys[depth])
                current = next as? JSONObject ?: return null
                depth++
            }

            return current.get(keys.last())
        } catch (ignored: JSONException) {
            return null
        }
    }

    /**
     * Replaces the current configuration with the parsed [configurationResponse] and stores the raw response
     * in [ConfigurationResponsePreferences].
     */
    fun updateConfig(configurationResponse: String?) {
        // The raw string is stored even when parsing fell back to the default.
        config = parseConfig(configurationResponse)
        configurationResponsePreferences.setConfigurationResponse(configurationResponse)
    }

    /** Same as [updateConfig]. */
    fun saveConfiguration(configurationResponse: String?) = updateConfig(configurationResponse)
}
