/*
 * Checks that a Braze session starts soon after launch. start subscribes to session changes, which
 * write the started flag to preferences, and schedules a one-shot task 2000 ms later that reads
 * that flag.
 */
package com.galvidex.common.braze.logging

import com.braze.Braze
import com.braze.events.SessionStateChangedEvent
import com.galvidex.common.store.preferences.BrazePreferences
import java.util.Timer
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger2

@Singleton
class BrazeSessionMonitor @Inject constructor(
    private val braze: Braze,
    private val brazeSessionTimerTask: BrazeSessionTimerTask,
    private val brazePreferences: BrazePreferences,
    private val timer: Timer
) {
    fun start() {
        Logger2.e("Braze session timer started.")
        braze.subscribeToSessionUpdates(::onSessionStateChanged)
        try {
            // The task is a singleton, so a second start call makes Timer throw
            // IllegalStateException, which is logged and otherwise ignored.
            timer.schedule(brazeSessionTimerTask, 2000L)
        } catch (e: IllegalStateException) {
            Logger2.e("Braze session timer exception: ${e.message}")
        }
    }

    private fun onSessionStateChanged(message: SessionStateChangedEvent) {
        when(message.eventType) {
            SessionStateChangedEvent.ChangeType.SESSION_STARTED -> {
                brazePreferences.setBrazeSessionStarted(true)
            }
            SessionStateChangedEvent.ChangeType.SESSION_ENDED -> {
                brazePreferences.setBrazeSessionStarted(false)
            }
            else -> { /* Do nothing. */ }
        }
    }
}
