/*
 * Wraps one named, private SharedPreferences file that is opened lazily on first use. Each
 * unsuffixed getter and setter forwards to a suffixed one that talks to the file, so both reach
 * the same storage. Writes go through apply, which updates memory at once and saves to disk in the
 * background. The two Commit variants are the exception and write synchronously. The companion can
 * dump two such files as sorted key=value text files under the file provider's directory.
 */
package com.galvidex.common.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import com.galvidex.utilities.file.PingerFileProvider
import config.BuildConfig
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Wrapper for SharedPreferences
 */
@Singleton
open class SharedPreferencesWrapper @Inject constructor(
        context: Context,
        name: String) {

    /**
     * Lazy, so the file is not loaded until the first read or write; the name picks the file, so
     * wrappers with different names never share keys.
     */
    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun clear2() {
        preferences.edit().clear().apply()
    }

    fun clear() = clear2()

    fun contains(key: String): Boolean = contains2(key)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = getBoolean2(key, defaultValue)

    fun getFloat(key: String, defaultValue: Float): Float = getFloat2(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = getInt2(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = getLong2(key, defaultValue)

    fun getString(key: String): String? = getString2(key)

    fun getString(key: String, defaultValue: String?): String? = getStringWithDefault(key, defaultValue)

    fun getStringSet(key: String, defaultValues: MutableSet<String>?): MutableSet<String>? = getStringSet2(key, defaultValues)

    fun putBoolean(key: String, value: Boolean) = putBoolean2(key, value)

    fun putFloat(key: String, value: Float) = putFloat2(key, value)

    fun putInt(key: String, value: Int) = putInt2(key, value)

    fun putLong(key: String, value: Long) = putLong2(key, value)

    fun putString(key: String, value: String?) = putString2(key, value)

    fun putStringSet(key: String, values: Set<String>?) = putStringSet2(key, values)
    
    fun contains2(key: String): Boolean {
        return preferences.contains(key)
    }

    fun getBoolean2(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun getFloat2(key: String, defaultValue: Float): Float {
        return preferences.getFloat(key, defaultValue)
    }

    fun getInt2(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getLong2(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    /**
     * Retrieve string value from storage, return null if it is not found
     */
    fun getString2(key: String): String? {
        return getStringWithDefault(key, null)
    }

    /**
     * Returns defaultValue only when the key is absent; a key stored with a different type makes
     * getString throw ClassCastException.
     */
    fun getStringWithDefault(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    fun getStringSet2(key: String, defaultValues: MutableSet<String>?): MutableSet<String>? {
        return preferences.getStringSet(key, defaultValues)
    }

    fun putBoolean2(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putFloat2(key: String, value: Float) {
        preferences.edit().putFloat(key, value).apply()
    }

    fun putInt2(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun putLong2(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    @SuppressLint("ApplySharedPref")
    fun putLongCommit(key: String, value: Long) {
        // commit blocks until the value is on disk, and its success flag is dropped here.
        preferences.edit().putLong(key, value).commit()
    }

    fun putString2(key: String, value: String?) {
        // Passing null removes the key, so a later read yields the caller's default.
        preferences.edit().putString(key, value).apply()
    }

    fun putStringSet2(key: String, values: Set<String>?) {
        preferences.edit().putStringSet(key, values).apply()
    }

    @SuppressLint("ApplySharedPref")
    fun putStringCommit(key: String, value: String?) {
        preferences.edit().putString(key, value).commit()
    }

    fun remove(vararg keys: String) {
        // All keys go into one editor and one apply, so they disappear together; passing no keys
        // applies an empty edit.
        with(preferences.edit()) {
            keys.forEach { remove(it) }
            apply()
        }
    }

    companion object {
        fun dumpPreferences(
            context: Context,
            preferences: SharedPreferencesWrapper,
            persistentPreferences: SharedPreferencesWrapper,
            prefix: String,
            fileProvider: PingerFileProvider
        ) {
            // Both dumps share the prefix, so for example the prefix "a_" yields a_prefs.txt and
            // a_persistent_prefs.txt side by side.
            writePreferencesDump(context, preferences.preferences, prefix + "prefs.txt", fileProvider)
            writePreferencesDump(context, persistentPreferences.preferences, prefix + "persistent_prefs.txt", fileProvider)
        }

        private fun writePreferencesDump(context: Context, preferences: SharedPreferences, filename: String, fileProvider: PingerFileProvider) {
            val dir = fileProvider.getPingerDirectory()
            try {
                // The folder path joins the provider directory, the device data directory path and
                // the product code string.
                val path = dir + "/" + Environment.getDataDirectory() + "/" + context.getString(com.galvidex.base.R.string.product_code)
                val folder = File(path)
                // If the folder neither exists nor can be made, nothing is written and no error is
                // raised.
                if (folder.exists() || folder.mkdirs()) {
                    val prefsPathname = path + "/" + filename
                    val dumpFile = File(prefsPathname)
                    if (dumpFile.exists() || dumpFile.createNewFile()) {
                        // A FileWriter opened without append truncates the file, so an earlier
                        // dump with the same name is overwritten.
                        val writer = BufferedWriter(FileWriter(dumpFile))

                        val preferencesMap = preferences.all

                        val keys = ArrayList<String>()
                        keys.addAll(preferencesMap.keys)
                        // Keys are sorted so that the dump lists entries alphabetically, whatever
                        // order the map holds them in.
                        Collections.sort(keys)

                        for (key in keys) {
                            // In a debug build each entry also goes to standard output.
                            if (BuildConfig.DEBUG) println(key + "=" + preferencesMap[key])
                            // Values are written by string concatenation, so a string set appears
                            // in its toString form, such as [a, b].
                            writer.write(key + "=" + preferencesMap[key])
                            writer.newLine()
                        }
                        writer.close()
                    }
                }
            } catch (e: Exception) {
                // Any I/O or other failure is only printed, and the caller gets no signal that the
                // dump failed.
                e.printStackTrace()

            }
        }
    }
}
