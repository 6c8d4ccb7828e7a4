package com.galvidex.textfree.call.util.extensions.android

import android.os.Bundle

/**
 * Gets a boolean with a default value if not found.
 *
 * @param key the Bundle key.
 * @param default value returned if not found.
 *
 * @return boolean
 */
fun Bundle?.getBooleanOrDefault(key: String, default: Boolean): Boolean {
    // Returns the default for a null bundle or a missing key.
    return if (this?.containsKey(key) == true) {
        this.getBoolean(key, default)
    } else {
        default
    }
}

/**
 * Gets a Bundle value with a default if not found.
 *
 * @param key String key to be retrieved.
 * @param default Default value.
 *
 * @return Long.
 */
fun Bundle?.getLongOrDefault(key: String, default: Long): Long {
    // Returns the default for a null bundle or a missing key.
    return if (this != null && containsKey(key)) {
        getLong(key, default)
    } else {
        default
    }
}

/**
 * Puts the long value into the bundle.
 * @param key the bundle key.
 * @param value the long value.
 */
fun Bundle?.putLongValue(key: String, value: Long) {
    // Does nothing on a null bundle.
    this?.putLong(key, value)
}
