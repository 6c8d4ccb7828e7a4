/*
 * Log event payloads. The base class holds owner, identifier, caller, message and detail, and each
 * nested subclass passes some of its own fields up, such as a request or event id as identifier. A
 * layout picks its output format by checking which subclass it receives.
 */
package com.galvidex.unifiedlogger.logging

/**
 * Provides a set of data classes for logging specific application areas.
 */
open class LogEvent2(
    val owner: String = "",
    open val identifier: String = "0",
    open val caller: String = "",
    open val message: String = "",
    val eventDetail: String = ""
) {

    data class Network(
        val requestId: String,
        override val caller: String,
        override val message: String,
        val url: String,
        val headers: String,
        val queryParams: String
    ) : LogEvent2(owner = "Network", identifier = requestId, caller = caller, message = message)

    data class PTAPI(
        val eventId: String,
        override val caller: String,
        override val message: String,
        val params: List<String> = emptyList(),
        val values: List<String> = emptyList()
    ) : LogEvent2(owner = "PTAPI", identifier = eventId, caller = caller, message = message)

    /**
     * Owner defaults to the name of the thread that builds the event.
     */
    data class Threaded(
        private val threadName: String = Thread.currentThread().name,
        override val message: String
    ) : LogEvent2(owner = threadName, message = message)

    data class Config(override val message: String) : LogEvent2(message = message)
}
