/*
 * Creates a new Timer, with its own background thread, on every get.
 */
package com.galvidex.common.braze.logging

import java.util.Timer
import javax.inject.Inject
import javax.inject.Provider

class TimerProvider @Inject constructor(): Provider<Timer> {
    override fun get(): Timer = Timer()
}
