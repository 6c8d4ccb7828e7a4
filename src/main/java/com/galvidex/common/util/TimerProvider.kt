package com.galvidex.common.util

import java.util.Timer

/**
 * One shared timer for short background tasks. [cancel] drops the timer and every task still
 * scheduled on it; the next [getTimer] starts a new one.
 */
object TimerProvider {
    private var timer: Timer? = null

    @JvmStatic
    @Synchronized
    fun getTimer(): Timer = timer ?: Timer("TimerProvider", true).also { timer = it }

    @JvmStatic
    @Synchronized
    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
