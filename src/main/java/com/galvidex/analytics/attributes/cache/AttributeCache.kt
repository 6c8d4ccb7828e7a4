/*
 * Remembers the last value stored per attribute key in private SharedPreferences, so
 * shouldLogAttribute can say whether a value is new or changed before it is recorded through
 * putAttributeInCache. Only String, Long, Int, Float and Boolean are handled; any other type is
 * neither stored nor reported as loggable.
 */
package com.galvidex.analytics.attributes.cache

import android.content.Context
import android.content.SharedPreferences

class AttributeCache(context: Context, cacheName: String) {
    /**
     * Opened on first use, so constructing the cache does not touch storage.
     */
    private val cache: SharedPreferences by lazy { context.getSharedPreferences(cacheName, Context.MODE_PRIVATE) }

    fun putAttributeInCache(key: String, o: Any?) {
        when (o) {
            is String -> putStringInCache(key, o)
            is Long -> putLongInCache(key, o)
            is Int -> putIntInCache(key, o)
            is Float -> putFloatInCache(key, o)
            is Boolean -> putBooleanInCache(key, o)
        }
    }

    /**
     * An empty string never logs; a zero or false value logs only when a different value is
     * stored, e.g. Int 0 with no stored key gives false, while stored 3 gives true.
     */
    fun shouldLogAttribute(key: String, value: Any?): Boolean =
        when (value) {
            is String -> !cache.contains(key) && value.isNotEmpty() || value.isNotEmpty() && cache.getString(key, "") != value
            is Long -> !cache.contains(key) && value != 0L || value.let {
                cache.getLong(key, 0) != it
            }
            is Int -> !cache.contains(key) && value != 0 || value.let {
                cache.getInt(key, 0) != it
            }
            is Float -> !cache.contains(key) && value != 0f || value.let {
                cache.getFloat(key, 0f) != it
            }
            is Boolean -> !cache.contains(key) && value != false || value.let {
                cache.getBoolean(key, false) != it
            }
            else -> false
        }

    private fun putBooleanInCache(key: String, value: Boolean) {
        cache.edit().putBoolean(key, value).apply()
    }

    private fun putFloatInCache(key: String, value: Float) {
        cache.edit().putFloat(key, value).apply()
    }

    private fun putIntInCache(key: String, value: Int) {
        cache.edit().putInt(key, value).apply()
    }

    private fun putLongInCache(key: String, value: Long) {
        cache.edit().putLong(key, value).apply()
    }

    private fun putStringInCache(key: String, value: String) {
        cache.edit().putString(key, value).apply()
    }

    fun clearAll() {
        cache.edit().clear().apply()
    }
}
