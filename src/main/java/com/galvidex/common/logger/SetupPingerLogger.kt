/*
 * Initializes the app logger with a LogMessageBuilder that records when one of two auth responses
 * arrives with arg1 0. Only when initialize succeeds are all Timber trees removed, and
 * PingerLoggerTree is planted only while logging is on in AppConfig.
 */
package com.galvidex.common.logger

import android.app.Application
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.unifiedlogger.LogMessageBuilder
import app.resources.AppConfig
import javax.inject.Inject
import timber.log.Timber

class SetupPingerLogger @Inject constructor(
    private val application: Application,
    private val pingerLogger: PingerLogger,
    private val pingerLoggerTree: PingerLoggerTree,
    private val applicationPreferences: ApplicationPreferences,
) {
    fun setup() {
        if (pingerLogger.initialize(application, object : LogMessageBuilder() {
                override fun emit(arg2: Int, arg1: Int) {
                    // The buffer must equal one of the two texts exactly; a match with arg1 0
                    // stores the current time as the last auth log timestamp.
                    if (arg1 == 0 && ("SwitchDeviceAndUserAuth request response received" == getBuffer() ||
                                "UserAuth request response received" == getBuffer())) {
                        applicationPreferences.lastUserAuthLogTimestamp = System.currentTimeMillis()
                    }
                    // The buffer is cleared after every emit, matched or not, so text does not
                    // carry into the next one.
                    clear()
                }
            })
        ) {
            // Reached only when initialize returns true; after a failure the Timber trees already
            // planted stay in place.
            Timber.uprootAll()
            if (AppConfig.IS_LOGGING_ENABLED) {
                Timber.plant(pingerLoggerTree)
            }
        }
    }
}
