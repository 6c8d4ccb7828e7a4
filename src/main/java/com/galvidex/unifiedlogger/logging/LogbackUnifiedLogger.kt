package com.galvidex.unifiedlogger.logging

import android.app.Application
import androidx.lifecycle.Lifecycle
import ch.qos.logback.classic.Level as LogbackLevel
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.encoder.LayoutWrappingEncoder
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy
import com.galvidex.unifiedlogger.LogMessageBuilder
import com.galvidex.unifiedlogger.util.ZipUploader
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Named

/**
 * [UnifiedLogger] on logback: events go to a rolling file in the app's "logs" folder (appLog.log,
 * rolled over into appLog.N.gz) and to logcat. Each destination has its own level; GLOBAL sets the
 * level of the logger itself. Events are written on the logger executor, one at a time.
 */
internal class LogbackUnifiedLogger @Inject constructor(
    private val application: Application,
    private val settings: LogSettings,
    @Named("LoggerExecutor") private val executor: ExecutorService,
    private val zipUploader: ZipUploader,
) : UnifiedLogger {

    private val context = LoggerContext().apply { start() }
    private val logger = context.getLogger(LOGGER_NAME).apply {
        isAdditive = false
        level = LogbackLevel.ALL
    }
    private val fileFilter = UnifiedLoggerFilter().apply { start() }
    private val logcatFilter = UnifiedLoggerFilter().apply { start() }
    private val logDirectory: File by lazy { File(application.filesDir, LOG_FOLDER).apply { mkdirs() } }
    private var appInfo: AppInfo? = null
    private var fileAppender: RollingFileAppender<ILoggingEvent>? = null

    init {
        val logcatAppender = LogcatAppender().apply {
            context = this@LogbackUnifiedLogger.context
            encoder = PatternLayoutEncoder().apply {
                context = this@LogbackUnifiedLogger.context
                pattern = "%msg"
                start()
            }
            addFilter(logcatFilter)
            start()
        }
        logger.addAppender(logcatAppender)
    }

    /**
     * Uploads the rolled-over log archives and the other archives in the log folder. [logFileName]
     * is the reason for the upload; the builder holds it as its source and receives the numbers of
     * uploaded and failed files.
     */
    override fun init(builder: LogMessageBuilder, logFileName: String) {
        builder.setSource(logFileName)
        executor.execute {
            val archives = logDirectory.listFiles { file -> file.name.endsWith(ARCHIVE_EXTENSION) }
            zipUploader.uploadFiles(archives?.map { it as File? }?.toTypedArray() ?: emptyArray(), builder)
        }
    }

    /**
     * The file appender is (re)built with the new details, since the layout writes them in the log
     * header.
     */
    override fun setAppInfo(appInfo: AppInfo) {
        executor.execute {
            this.appInfo = appInfo
            fileAppender?.let {
                logger.detachAppender(it)
                it.stop()
            }
            fileAppender = if (settings.isEnabled) createFileAppender(appInfo) else null
            fileAppender?.let(logger::addAppender)
        }
    }

    override fun enableLogging(level: Level, vararg type: UnifiedLogger.LogDestination) {
        val logbackLevel = level.toLogbackLevel()
        type.forEach {
            when (it) {
                UnifiedLogger.LogDestination.GLOBAL -> logger.level = logbackLevel
                UnifiedLogger.LogDestination.FILE -> fileFilter.level = logbackLevel
                UnifiedLogger.LogDestination.LOGCAT -> logcatFilter.level = logbackLevel
            }
        }
    }

    /**
     * The event itself goes along as the argument, so the layout can format it by its kind.
     */
    override fun log(event: LogEvent2, level: Level) {
        if (!settings.isEnabled) return
        executor.execute {
            val message = event.message
            when (level.toLogbackLevel()) {
                LogbackLevel.ERROR -> logger.error(message, event)
                LogbackLevel.WARN -> logger.warn(message, event)
                LogbackLevel.INFO -> logger.info(message, event)
                LogbackLevel.DEBUG -> logger.debug(message, event)
                LogbackLevel.OFF -> Unit
                else -> logger.trace(message, event)
            }
        }
    }

    override fun clearLog() {
        executor.execute {
            FileOutputStream(getLogFile(), false).close()
        }
    }

    override fun getLogFile(): File = File(logDirectory, LOG_FILE_NAME)

    /**
     * Each lifecycle state the app reaches is written to the log.
     */
    override fun addObserver(observer: Lifecycle.State) {
        log(LogEvent2.Threaded(message = "Lifecycle state: $observer"), Level.INFO)
    }

    /**
     * The file rolls over at the retention size into archives with indexes from maxFileSize (the
     * lowest index) to maxFileCount; the .gz name makes logback compress them.
     */
    private fun createFileAppender(appInfo: AppInfo): RollingFileAppender<ILoggingEvent> {
        val appender = RollingFileAppender<ILoggingEvent>()
        appender.context = context
        appender.file = getLogFile().absolutePath
        appender.rollingPolicy = FixedWindowRollingPolicy().apply {
            context = this@LogbackUnifiedLogger.context
            setParent(appender)
            fileNamePattern = File(logDirectory, "appLog.%i$ARCHIVE_EXTENSION").absolutePath
            minIndex = settings.maxFileSize
            maxIndex = settings.maxFileCount
            start()
        }
        appender.triggeringPolicy = SizeBasedTriggeringPolicy<ILoggingEvent>().apply {
            context = this@LogbackUnifiedLogger.context
            maxFileSize = settings.retentionPolicy
            start()
        }
        appender.encoder = LayoutWrappingEncoder<ILoggingEvent>().apply {
            context = this@LogbackUnifiedLogger.context
            layout = LogLayout(appInfo).apply {
                context = this@LogbackUnifiedLogger.context
                start()
            }
            start()
        }
        appender.addFilter(fileFilter)
        appender.start()
        return appender
    }

    private fun Level.toLogbackLevel(): LogbackLevel = when {
        this == Level.OFF -> LogbackLevel.OFF
        this == Level.ALL -> LogbackLevel.ALL
        intValue() >= Level.SEVERE.intValue() -> LogbackLevel.ERROR
        intValue() >= Level.WARNING.intValue() -> LogbackLevel.WARN
        intValue() >= Level.INFO.intValue() -> LogbackLevel.INFO
        intValue() >= Level.FINE.intValue() -> LogbackLevel.DEBUG
        else -> LogbackLevel.TRACE
    }

    private companion object {
        const val LOGGER_NAME = "UnifiedLogger"
        const val LOG_FOLDER = "logs"
        const val LOG_FILE_NAME = "appLog.log"
        const val ARCHIVE_EXTENSION = ".gz"
    }
}
