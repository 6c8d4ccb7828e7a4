/*
 * Stores the console and file logger levels as level names in the app preferences, and builds the
 * cache-directory paths for the log file and its zip. Each level getter first writes the given
 * default when its key is absent, so the reads that follow expect a stored name. It then logs that
 * name through PingerLogger and parses it back into a Level. The setters store Level.getName(),
 * the form Level.parse reads back, and the two paths differ only in their extension.
 */
package com.galvidex.common.store.preferences

import android.content.Context
import app.resources.StringIds
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds preferences for text logger functionality and actual log printing.
 */
@Singleton
class LoggerPreferences @Inject constructor(
    private val context: Context,
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    private val pingerLogger: PingerLogger
) {

    companion object {
        /**
         * Level choices ordered from most verbose to silent; levels returns this same array
         * instance.
         */
        private val LEVELS = arrayOf(
            Level.ALL,
            Level.SEVERE,
            Level.INFO,
            Level.OFF
        )
        val levels: Array<Level>
            get() = LEVELS
    }

    // ---------- Log level-related methods ----------

    fun getFileLoggerLevel(defaultLevel: Level): Level {
        // Seeding the default here is what the !! calls below rely on for a first read; once a
        // value is stored, defaultLevel is ignored.
        if (!preferences.contains("pinger_file_logger_level")) {
            setFileLoggerLevel(defaultLevel)
        }
        pingerLogger.logToUnifiedLogger(
            Level.INFO,
            "File Logger Level is " + preferences.getStringWithDefault("pinger_file_logger_level", null)!!
        )
        val levelName = preferences.getStringWithDefault("pinger_file_logger_level", null)
        // Level.parse turns a stored name such as "SEVERE" back into Level.SEVERE and throws
        // IllegalArgumentException for a name it does not recognise.
        return Level.parse(levelName!!)
    }

    fun getLoggerLevel(): Level {
        // Level.ALL is used only when no console level has been stored yet.
        return getLoggerLevel(Level.ALL)
    }

    fun getLoggerLevel(defaultLevel: Level): Level {
        if (!preferences.contains("pinger_logger_level")) {
            setLoggerLevel(defaultLevel)
        }
        pingerLogger.logToUnifiedLogger(
            Level.INFO,
            "Logger Level is " + preferences.getStringWithDefault("pinger_logger_level", null)!!
        )
        val levelName = preferences.getStringWithDefault("pinger_logger_level", null)
        return Level.parse(levelName!!)
    }

    fun getFileLogPath(): String {
        // Builds cacheDir/<product_code>.log; getFileLogZipPath uses the same base with .zip, so
        // both files sit side by side in the cache directory.
        return context.cacheDir.toString() + "/" + context.getString(StringIds.product_code) + ".log"
    }

    fun getFileLogZipPath(): String {
        return context.cacheDir.toString() + "/" + context.getString(StringIds.product_code) + ".zip"
    }

    fun setFileLoggerLevel(loggerLevel: Level) {
        // Stores the name rather than the int value so the getter can parse it back with
        // Level.parse.
        preferences.putString("pinger_file_logger_level", loggerLevel.getName())
    }

    fun setLoggerLevel(loggerLevel: Level) {
        preferences.putString("pinger_logger_level", loggerLevel.getName())
    }
}
