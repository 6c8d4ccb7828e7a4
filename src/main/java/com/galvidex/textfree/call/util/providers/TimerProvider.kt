package com.galvidex.textfree.call.util.providers

import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Provides a way to start a timer.
 */
@Singleton
class TimerProvider @Inject constructor() {

    /**
     * Starts a timer, and returns it.
     */
    fun startTimer(onRun: () -> Unit, delay: Long): Timer = Timer().apply {
        // Each call creates a new Timer with its own background thread, and onRun runs once on
        // that thread after delay milliseconds.
        schedule(object : TimerTask() {
            override fun run() {
                onRun()
            }
        }, delay)
    }
}
