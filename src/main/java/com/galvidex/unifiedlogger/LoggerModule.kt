/*
 * Declares the Toothpick module for the unified logger. It binds an executor named
 * "LoggerExecutor", the logging settings and the Logback-backed UnifiedLogger implementation, and
 * the settings are fixed values held in the private LoggerConfig class.
 */
package com.galvidex.unifiedlogger

import ch.qos.logback.classic.Level
import ch.qos.logback.core.util.FileSize
import com.galvidex.unifiedlogger.logging.LogSettings
import com.galvidex.unifiedlogger.logging.LogbackUnifiedLogger
import com.galvidex.unifiedlogger.logging.UnifiedLogger
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal fun createModule() = module {

    bind<ExecutorService>().withName("LoggerExecutor")
        .toInstance {
            // Core and maximum pool size are both 1, so tasks run one at a time in submission
            // order. The unbounded queue never rejects work, and the 10000 ms keep-alive does not
            // stop the core thread unless core timeouts are enabled.
            ThreadPoolExecutor(1, 1, 10000, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(), {
                // Priority 3 is below Thread.NORM_PRIORITY (5), so the scheduler is told to favour
                // normal threads over this one.
                Thread(it).apply { priority = 3 }
            })
        }

    bind<LogSettings>().toInstance { LoggerConfig() }
    
    // singleton() makes the scope hand out one shared LogbackUnifiedLogger instance.
    bind<UnifiedLogger>().toClass<LogbackUnifiedLogger>().singleton()
}

/**
 * The overridden properties are computed getters over the private fields below, so every read
 * returns the field's current value. enabled is the only mutable field and starts as true.
 */
private class LoggerConfig : LogSettings {
    override val isEnabled get() = enabled
    override val maxFileCount get() = maxIndex
    override val maxFileSize get() = minIndex
    override val retentionPolicy get() = maxSize

    private val maxSize = FileSize.valueOf("7MB")
    private val minIndex = 1
    private val maxIndex = 7
    private var enabled = true
    private val level = Level.ALL
}
