/*
 * Holds the current SpamInfo in memory and mirrors it to app preferences so it survives restarts.
 * Setting spamInfo runs the observable delegate. The delegate stores or removes the call id and
 * number, records the call id in SpamCacheHistory, and then notifies every registered observer;
 * clear() takes the same path with null. The initial value is read from preferences once, at
 * construction, and notifies no one.
 */
package com.galvidex.textfree.call.spam.dal

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import calls.spam.SpamInfo
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

@Singleton
class SpamCache @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    private val spamCacheHistory: SpamCacheHistory
) {

    private val spamInfoDelegate: SpamCacheInfoDelegate = SpamCacheInfoDelegate(
        loadStoredSpamInfo()
    )

    private val observers = mutableListOf<((SpamInfo?) -> Unit)>()

    var spamInfo: SpamInfo? by spamInfoDelegate

    inner class SpamCacheInfoDelegate(initialValue: SpamInfo?) :
        ObservableProperty<SpamInfo?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: SpamInfo?, newValue: SpamInfo?) {
            // Assigning a value equal to the current one writes nothing and notifies no observer.
            if (oldValue != newValue) {
                if (newValue != null) {
                    val callId = newValue.callId
                    spamCacheHistory.rememberCallId(callId)
                    preferences.putString(KEY_CALL_ID, callId)
                    preferences.putString(KEY_PHONE_NUMBER, newValue.spamNumber)
                } else {
                    preferences.remove(KEY_CALL_ID)
                    preferences.remove(KEY_PHONE_NUMBER)
                }
                // Observers run synchronously on the setter's thread, in registration order, after
                // preferences are already updated.
                observers.forEach { it.invoke(newValue) }
            }
        }
    }

    private fun loadStoredSpamInfo(): SpamInfo? {
        val storedCallId = preferences.getStringWithDefault(KEY_CALL_ID, null)
        val storedPhoneNumber = preferences.getStringWithDefault(KEY_PHONE_NUMBER, null)
        // Both keys must be non-empty; if either is missing or empty, no SpamInfo is restored.
        return if (!storedCallId.isNullOrEmpty() && !storedPhoneNumber.isNullOrEmpty()) {
            SpamInfo(storedCallId, storedPhoneNumber)
        } else {
            null
        }
    }

    fun clear() {
        spamInfo = null
    }

    /**
     * Observers are never removed, and one added later gets only later changes, not the current
     * value.
     */
    fun addSpamInfoObserver(spamInfoObserver: (SpamInfo?) -> Unit) {
        observers.add(spamInfoObserver)
    }

    companion object {
        private const val KEY_CALL_ID = "SpamCache.call_id"
        private const val KEY_PHONE_NUMBER = "SpamCache.phone_number"
    }
}
