/*
 * Thin injectable wrapper over the shared FirebaseCrashlytics instance. A null throwable, message
 * or key value is dropped without reaching Crashlytics. Several alias methods just forward to
 * recordException, log or logThrowable, so every path ends in the same two calls.
 */
package com.galvidex.base.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CrashlyticsLogger @Inject constructor(
) {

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
     * The message is logged first, so it sits in the Crashlytics log ahead of the exception that
     * is then recorded. A null or empty message skips logging, and the exception is still
     * recorded.
     */
    fun logThrowable(throwable: Throwable, message: String? = null) {
        if (!message.isNullOrEmpty()) {
            log(message)
        }
        recordException(throwable)
    }

    /** Other names callers use for [logThrowable], [log] and [recordException]. */
    @JvmOverloads
    fun logException(throwable: Throwable, message: String? = null) = logThrowable(throwable, message)
    fun logError(throwable: Throwable, message: String?) = logThrowable(throwable, message)
    fun log2(message: String?) = log(message)
    fun recordException2(throwable: Throwable?) = recordException(throwable)
    fun logNonFatal(throwable: Throwable?) = recordException(throwable)
}
