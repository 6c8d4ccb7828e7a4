/*
 * Stores A/B test values as strings in a private shared preferences file, one entry per key, and
 * reads them back by the same key.
 */
package com.galvidex.textfree.call.abtest

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Stores A/B test values in shared preferences and reads them back.
 */
@Singleton
class ShadowAbTestSharedPreferences @Inject constructor(private val context: Context) {
    private val prefsName: String = "ab_testing_shadow"
    private val preferences: SharedPreferences =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun getAbTestValue(abTestName: String?): String? {
        // Gives null when nothing was stored under this name.
        return preferences.getString(abTestName, null)
    }

    fun putAbTestValue(key: String?, value: String?) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value; a null value removes the entry.
        preferences.edit()
            .putString(key, value)
            .apply()
    }

}
