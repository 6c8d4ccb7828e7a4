/*
 * Contract for a logger that takes a message builder and file name, app details, a level with
 * destinations, and then events. It can also clear and return its log file.
 */
package com.galvidex.unifiedlogger.logging

import androidx.lifecycle.Lifecycle
import com.galvidex.unifiedlogger.LogMessageBuilder
import java.io.File
import java.util.logging.Level

/**
 * Contract for the logging implementations.
 */
interface UnifiedLogger {

    fun init(builder: LogMessageBuilder, logFileName: String)
    fun setAppInfo(appInfo: AppInfo)
    fun enableLogging(level: Level, vararg type: LogDestination)
    fun log(event: LogEvent2, level: Level)

    /**
     * Empties the log file
     */
    fun clearLog()

    /**
     * @return The log file
     */
    fun getLogFile(): File

    fun addObserver(observer: Lifecycle.State)

    /**
     * Output targets chosen in enableLogging.
     */
    enum class LogDestination {
        GLOBAL,
        FILE,
        LOGCAT
    }
}
