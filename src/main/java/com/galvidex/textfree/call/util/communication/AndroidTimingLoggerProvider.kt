/*
 * Stopwatch factory whose create returns the shared NoOpStopwatch for every tag and label pair and
 * ignores both.
 */
package com.galvidex.textfree.call.util.communication

import app.timing.NoOpStopwatch
import app.timing.Stopwatch
import app.timing.StopwatchFactory
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AndroidTimingLoggerProvider @Inject constructor(private val androidTimestampProvider: AndroidTimestampProvider): StopwatchFactory {

    override fun create(tag: String, label: String): Stopwatch {
        return NoOpStopwatch
    }
}
