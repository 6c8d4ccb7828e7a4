package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier as PersistentPreferences
import com.galvidex.common.store.SharedPreferencesWrapper

import javax.inject.Inject
import javax.inject.Singleton

/**
 * This class manages persistent shared preferences for numbers.
 * It does not store any specific data yet.
 *
 * @see PersistentPreferences
 * @see SharedPreferencesWrapper
 */
@Singleton
class PersistentSharedNumbersPreferences @Inject constructor(
    @PersistentPreferences private val persistentPreferences: SharedPreferencesWrapper,
) {

    /**
     * Left empty, but it still gives the class a Companion receiver that constants or extension
     * functions can be declared on.
     */
    companion object

}
