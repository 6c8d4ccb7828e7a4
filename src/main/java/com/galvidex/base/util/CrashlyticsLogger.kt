package com.galvidex.base.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CrashlyticsLogger @Inject constructor(
) {

    /**
     * Null input is dropped; nothing reaches Crashlytics.
     */
    fun recordException(throwable: Throwable?) {
        throwable?.let(FirebaseCrashlytics.getInstance()::recordException)
    }

    fun log(message: String?) {
        message?.let(FirebaseCrashlytics.getInstance()::log)
    }

    fun setCustomKey(key: String, value: String?) {
        value?.let {
            FirebaseCrashlytics.getInstance().setCustomKey(key, it)
        }
    }

    /**
     * An empty or null message is skipped; logging it first puts it in the log before the
     * exception is recorded.
     */
    fun logThrowable(throwable: Throwable, message: String? = null) {
        if (!message.isNullOrEmpty()) {
            log(message)
        }
        recordException(throwable)
    }
}
