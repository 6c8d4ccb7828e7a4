/*
 * Keeps one Stopwatch per tag and label. It creates the stopwatch through the injected factory on
 * the first request and returns the cached one after that.
 */
package com.galvidex.textfree.call.util.communication

import app.timing.Stopwatch
import app.timing.StopwatchFactory
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TimingLoggerCache @Inject constructor(private val timingLoggerProvider: StopwatchFactory) {

    private val timingLoggers: ConcurrentHashMap<String, Stopwatch> = ConcurrentHashMap()

    /**
     * The key is plain concatenation, so ("ab", "c") and ("a", "bc") share one stopwatch.
     */
    private fun buildKey(tag: String, label: String): String = tag + label

    fun getOrCreateLogger(
        tag: String,
        label: String,
    ): Stopwatch {
        val key = buildKey(tag, label)
        var logger = timingLoggers[key]
        if (logger == null) {
            logger = timingLoggerProvider.create(tag, label)
            // If another thread stored a stopwatch first, that instance wins and the one just
            // created is dropped.
            logger = timingLoggers.putIfAbsent(key, logger) ?: logger
        }
        return logger
    }

}
