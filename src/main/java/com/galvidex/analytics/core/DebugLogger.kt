package com.galvidex.analytics.core

/**
 * E' l'interfaccia per il logger di debug da utilizzare nella libreria.
 */
interface DebugLogger {

    /**
     * Delegate for the library's debug output, at info, severe and error levels.
     */
    fun info(message: String)

    fun severe(message: String)

    fun error(throwable: Throwable)
}
