/*
 * Tracks push messaging state. A counter and the times of the last received and last registered
 * push live in the app preferences file, while the token is read from the current user on each
 * access. The counter and times read 0 until written, and reset removes those three keys but
 * leaves the user's token untouched.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.user.repository.FlavorUserRepository
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Accessor for FCM preferences
 */
@Singleton
class FcmPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    private val userRepository: Provider<FlavorUserRepository>
) {

    /**
     * The registered push token, which the user repository holds; null when none is registered.
     */
    val token: String?
        get() = userRepository.get().getUser().notificationToken

    /**
     * Returns token, which reads the user through the Provider on every call rather than caching
     * it.
     */
    fun getNotificationToken(): String? = token

    /**
     * Read-only here; only setGcmCounter changes it.
     */
    val gcmCounter: Long
        get() = preferences.getLong2(KEY_GCM_COUNTER, 0L)

    var lastReceivedGcm: Long
        get() = preferences.getLong2(KEY_LAST_RECEIVED_GCM, 0L)
        set(lastReceivedGcm) = preferences.putLong2(KEY_LAST_RECEIVED_GCM, lastReceivedGcm)

    var lastRegisteredGcm: Long
        get() = preferences.getLong2(KEY_LAST_REGISTERED_GCM, 0L)
        set(lastRegisteredGcm) = preferences.putLong2(KEY_LAST_REGISTERED_GCM, lastRegisteredGcm)

    fun setGcmCounter(counter: Long) {
        preferences.putLong2(KEY_GCM_COUNTER, counter)
    }

    /**
     * Removes the stored FCM values, so each reads as unset again.
     */
    fun reset() {
        // One editor drops all three keys in a single apply.
        preferences.remove(KEY_GCM_COUNTER, KEY_LAST_RECEIVED_GCM, KEY_LAST_REGISTERED_GCM)
    }

    /**
     * Same as reset.
     */
    fun clear() = reset()

    companion object {
        //keys
        private const val KEY_GCM_COUNTER = "gcm_counter"
        private const val KEY_LAST_RECEIVED_GCM = "last_received_gcm"
        private const val KEY_LAST_REGISTERED_GCM = "last_registered_gcm"
    }
}
