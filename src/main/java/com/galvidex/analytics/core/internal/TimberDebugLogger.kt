package com.galvidex.analytics.core.internal

import com.galvidex.analytics.core.DebugLogger

import xv.a_2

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
        // it only goes to a_2.c.
        if (isDebugLoggingEnabled) {
            throw throwable
        } else {
            a_2.c(throwable)
        }
    }

    override fun info(message: String) {
        debugLogger?.info(message)

        if (isDebugLoggingEnabled) {
            a_2.e(message)
        }
    }

    override fun severe(message: String) {
        debugLogger?.severe(message)
        // Unlike info, severe always reaches a_2, whatever the debug flag.
        a_2.i(message)
    }
}
