/*
 * Reports memory pressure callbacks to the log and to analytics. onLowMemory and onTrimMemory both
 * take a snapshot through readMemoryInfo, which combines the system's memory state with JVM heap
 * use. They pass that snapshot to logMemoryEvent, which sends one memory_warning event.
 * onTrimMemory also adds the trim level's name to the event and records that name in
 * ApplicationPreferences.
 */
package com.galvidex.textfree.call.app.usecase

import android.app.ActivityManager
import android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.Context
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.util.device.DeviceUtils
import java.util.logging.Level
import javax.inject.Inject

class LowMemoryLogger @Inject constructor(
    private val context: Context,
    private val analytics: AnalyticsLogger2,
    private val deviceUtils: DeviceUtils,
    private val pingerLogger: PingerLogger,
    private val applicationPreferences: ApplicationPreferences,
    private val getUsedRuntimeMemoryUsecase: GetUsedRuntimeMemoryUsecase
) {
    fun onLowMemory() {
        // This is always logged as severe. onTrimMemory, by contrast, logs only when the system
        // reports low memory.
        pingerLogger.log(Level.SEVERE, "Application low on memory !!!")
        logMemoryEvent("low_memory", readMemoryInfo())
    }

    fun onTrimMemory(trimLevel: Int) {
        // Turns the platform trim constant into its name, which is then used for the log, the
        // analytics parameter and the stored record.
        val trimLevelString = when (trimLevel) {
            TRIM_MEMORY_RUNNING_LOW -> "TRIM_MEMORY_RUNNING_LOW"
            TRIM_MEMORY_RUNNING_CRITICAL -> "TRIM_MEMORY_RUNNING_CRITICAL"
            TRIM_MEMORY_BACKGROUND -> "TRIM_MEMORY_BACKGROUND"
            TRIM_MEMORY_MODERATE -> "TRIM_MEMORY_MODERATE"
            TRIM_MEMORY_COMPLETE -> "TRIM_MEMORY_COMPLETE"
            else -> ""
        }

        val memoryInfo = readMemoryInfo()
        if (memoryInfo.isInLowMemory) {
            pingerLogger.log(Level.SEVERE, "Device Low Memory: $trimLevelString")
        }

        logMemoryEvent("trim_memory", memoryInfo, "trim_memory_level" to trimLevelString)
        recordTrimEvent(trimLevelString)
    }

    private fun readMemoryInfo(): MemoryInfo {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)

        return MemoryInfo(
            isInLowMemory = memInfo.lowMemory,
            isLowMemoryDevice = activityManager.isLowRamDevice,
            appMemoryLimitInMB = activityManager.memoryClass.toDouble(),
            usedMemoryInMB = getUsedRuntimeMemoryUsecase.usedMemoryInMb
        )
    }

    private fun logMemoryEvent(eventType: String, memoryInfo: MemoryInfo, vararg extraParams: Pair<String, Any>) {
        val defaultParams = mutableListOf<Pair<String, Any>>()
        // memory_level tells the two callbacks apart, because both send the same memory_warning
        // event.
        defaultParams.add("memory_level" to eventType)
        defaultParams.add("sdk_version" to deviceUtils.getSdkVersion())
        defaultParams.add("is_in_low_memory" to memoryInfo.isInLowMemory)
        defaultParams.add("is_low_memory_device" to memoryInfo.isLowMemoryDevice)
        defaultParams.add("app_memory_limit_in_mb" to memoryInfo.appMemoryLimitInMB)
        defaultParams.add("used_memory_in_mb" to memoryInfo.usedMemoryInMB)

        // The extra pairs go after the six defaults, so onTrimMemory sends seven parameters, with
        // trim_memory_level last.
        defaultParams.addAll(extraParams)

        analytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "memory_warning", *defaultParams.toTypedArray())
    }

    private fun recordTrimEvent(trimEvent: String) {
        // Each level name is stored at most once. Nothing is recorded when the stored collection
        // is null.
        applicationPreferences.loggedMemoryWarningEvents?.also { events ->
            if (!events.contains(trimEvent)) {
                applicationPreferences.addLoggedMemoryWarningEvent(trimEvent)
            }
        }
    }

    /**
     * Holds the memory state taken for one callback, and is passed unchanged from readMemoryInfo
     * to logMemoryEvent.
     */
    data class MemoryInfo(
        val isInLowMemory: Boolean,
        val isLowMemoryDevice: Boolean,
        val appMemoryLimitInMB: Double,
        val usedMemoryInMB: Double
    )

    companion object
}
