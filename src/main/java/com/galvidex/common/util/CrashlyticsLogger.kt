/*
 * Forwards log messages, custom keys and exceptions to the FirebaseCrashlytics instance, and
 * silently drops any call whose value is null. logExceptionWithInfo writes its extra text to the
 * log before it records the throwable, so the text is already logged when the exception is
 * recorded.
 */
package com.galvidex.common.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CrashlyticsLogger @Inject constructor() {

    fun setCustomKey(key: String, value: String?) {
        if (value != null) {
            FirebaseCrashlytics.getInstance().setCustomKey(key, value)
        }
    }

    fun log(message: String?) {
        if (message != null) {
            FirebaseCrashlytics.getInstance().log(message)
        }
    }

    fun recordException(exception: Throwable?) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /**
     * Same as recordException.
     */
    fun logException(exception: Throwable?) = recordException(exception)

    fun logExceptionWithInfo(
        throwable: Throwable,
        extraInfo: String?,
    ) {
        // Empty text is skipped as well as null, so no blank line is logged.
        if (extraInfo != null && extraInfo.isNotEmpty()) {
            log(extraInfo)
        }
        recordException(throwable)
    }
}
