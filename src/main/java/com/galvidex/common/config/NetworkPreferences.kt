/*
 * Keeps a server hostname in a private preferences file that is opened lazily on first read or
 * write. The hostname reads null until it is set, and setting null removes the stored entry.
 */
package com.galvidex.common.config

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkPreferences @Inject constructor(context: Context) {

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    var hostname: String?
        get() = sharedPreferences.getString(KEY_HOSTNAME, null)
        set(value) {
            sharedPreferences.edit()?.putString(KEY_HOSTNAME, value)?.apply()
        }

    companion object {
        private const val SHARED_PREFERENCES_NAME = "com.galvidex.network.prefs"
        private const val KEY_HOSTNAME = "key.pingerrestrequest.hostname"
    }
}
