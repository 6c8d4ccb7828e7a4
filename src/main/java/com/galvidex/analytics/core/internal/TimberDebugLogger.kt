package com.galvidex.analytics.core.internal

import com.galvidex.analytics.core.DebugLogger

import timber.log.Timber

/**
 * E' la classe che si occupa di dialogare da un punto di vista del debug con la libreria di logging.
 */
internal class TimberDebugLogger(
    private val isDebugLoggingEnabled: Boolean,
    private val debugLogger: DebugLogger?
) : DebugLogger {

    // Se il delegato non tenta di lanciare l'eccezione, lo facciamo noi in debug
    override fun error(throwable: Throwable) {
        // The delegate runs first, so it sees the error even when it is rethrown below.
        debugLogger?.error(throwable)

        // With debug logging on, the throwable is rethrown and propagates to the caller. Otherwise
        // it only goes to Timber.e.
        if (isDebugLoggingEnabled) {
            throw throwable
        } else {
            Timber.e(throwable)
        }
    }

    override fun info(message: String) {
        debugLogger?.info(message)

        if (isDebugLoggingEnabled) {
            Timber.i(message)
        }
    }

    override fun severe(message: String) {
        debugLogger?.severe(message)
        // Unlike info, severe always reaches Timber, whatever the debug flag.
        Timber.e(message)
    }
}
