package com.galvidex.textfree.call.logging

import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton, so every injection point shares one instance over the same preferences and clock.
 */
@Singleton
class SimRecognitionLogFrequency @Inject constructor(
    private val persistentLoggingPreferences: PersistentLoggingPreferences,
    private val systemTimeProvider: SystemTimeProvider,
) {
}
