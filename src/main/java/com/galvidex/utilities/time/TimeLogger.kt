/*
 * Logs each message through Logger2.e, numbered from 1 and prefixed with the time elapsed since
 * the last startTiming call.
 */
package com.galvidex.utilities.time

import javax.inject.Inject

import logging.Logger2

class TimeLogger @Inject constructor(
    private val systemTimeProvider: SystemTimeProvider
) {
    private var startTime: Long = 0
    private var messageCount: Int = 0
    private var tag: String = ""

    fun log(message: String) {
        // The message count is never reset by startTiming, so numbering continues across timing
        // runs.
        val result = "[${systemTimeProvider.now() - startTime}\t]: ${++messageCount}\t$message"
        Logger2.e(result)
    }

    fun startTiming(tag: String) {
        startTime = systemTimeProvider.now()
        this.tag = tag
    }
}
