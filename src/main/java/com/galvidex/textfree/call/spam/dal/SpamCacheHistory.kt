package com.galvidex.textfree.call.spam.dal

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SpamCacheHistory @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /**
     * Loaded from preferences, so remembered ids survive a restart. The set keeps insertion order,
     * so elementAt(0) is the oldest id still held; ids loaded at start come first.
     */
    private val recentCallIds = preferences.getStringSet2("key_spam_calls_history", null).orEmpty().toMutableSet()

    fun rememberCallId(callId: String) {
        // Keep at most 5 entries, dropping the oldest one
        if (callId !in recentCallIds && recentCallIds.size >= 5)
            recentCallIds.remove(recentCallIds.elementAt(0))
        recentCallIds.add(callId)
        // The whole set is written on every call, so the stored copy matches the in-memory set.
        preferences.putStringSet2("key_spam_calls_history", recentCallIds)
    }

    fun isCallIdRemembered(callId: String) = recentCallIds.contains(callId)

    fun forgetCallId(callId: String) {
        // Only writes to storage when the id was actually present.
        if (recentCallIds.remove(callId)) {
            preferences.putStringSet2("key_spam_calls_history", recentCallIds)
        }
    }
}
