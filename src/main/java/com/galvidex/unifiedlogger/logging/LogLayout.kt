package com.galvidex.unifiedlogger.logging

import ch.qos.logback.classic.spi.ILoggingEvent
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import ch.qos.logback.core.LayoutBase

/**
 * Creates a custom layout engine to pass data to event log writers
 */
class LogLayout(private val appInfo: AppInfo) : LayoutBase<ILoggingEvent>() {

    /**
     * Converts a given timestamp from a log event to a non-localized
     * ISO date-time format in GMT
     */
    private fun formatTimestamp(timestamp: Long): String = TIMESTAMP_FORMAT.format(
        LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.of("GMT"))
    )

    /**
     * Creates the header written at the start of the log.
     *
     * @return The header describing the app, the user and the device.
     */
    override fun getFileHeader(): String = """
        ******************************
        * Android OS ${appInfo.osVersion}; ${appInfo.appConsumerKey} v${appInfo.appVersion} (${appInfo.appVersionCode})
        * User: ${appInfo.userId} / Account: ${appInfo.accountId}
        * Device Type ${appInfo.deviceType} | Install ID ${appInfo.installationId}
        * Permissions Granted: [${appInfo.grantedPermissions.joinToString(", ")}]
        * COS Allowed: [${appInfo.classOfServiceGrants.joinToString(", ")}]
        * Log Commences at: ${formatTimestamp(Date().time)}
        ******************************
    """.trimIndent()

    /**
     * Generates the string for a single log event, ending with a newline character.
     *
     * @return An empty string for a null event, otherwise the formatted event, or an
     * error marker if the event could not be formatted.
     */
    override fun doLayout(event: ILoggingEvent?): String {
        return try {
            // The return exits the whole function, so a null event produces an empty string rather
            // than a line.
            val timestamp = event?.timeStamp ?: return ""
            val time = formatTimestamp(timestamp)
            val level = event.level.toString()

            // Only the first argument is checked; any other argument type falls through to the
            // plain message branch.
            val logEvent = event.argumentArray?.firstOrNull() as? LogEvent2
            // Every subtype is a LogEvent2, so the specific cases must stay above the generic
            // non-null case or they would never be reached.
            when {
                // Config output ignores the event level and is framed by star rules so it stands
                // out in the file.
                logEvent is LogEvent2.Config -> {
                    "\n******************************\n*$time CONFIG: ${logEvent.message}\n******************************\n\n"
                }
                logEvent is LogEvent2.Threaded -> {
                    val owner = logEvent.owner
                    val msg = logEvent.message
                    "$time $level: [$owner] $msg\n"
                }
                logEvent is LogEvent2.Network -> {
                    """
                        $time $level ${logEvent.owner} [${logEvent.requestId}]:
                                  ${logEvent.caller} -> ${logEvent.url}
                                  H: ${logEvent.headers}
                                  P: ${logEvent.queryParams}
                    """.trimIndent() + "\n"
                }
                logEvent is LogEvent2.PTAPI -> {
                    // Params and values pair up by index; a missing value prints "???" and extra
                    // values are dropped. For example, params [a, b] with values [1] gives "a=1,
                    // b=???".
                    val params = logEvent.params.mapIndexed { index, param ->
                        "$param=${logEvent.values.getOrNull(index) ?: "???"}"
                    }
                    """
                        $time $level ${logEvent.owner} [${logEvent.eventId}]: 
                                  ${logEvent.caller}
                                  ${params.joinToString()}
                    """.trimIndent() + "\n"
                }
                logEvent != null -> {
                    val owner = logEvent.owner
                    val caller = logEvent.caller
                    val eventDetail = logEvent.eventDetail
                    "$time $level $owner: ($caller) $eventDetail\n"
                }
                else -> {
                    val message = event.message
                    "$time $level: $message\n"
                }
            }
        } catch (e: Exception) {
            "<Logging Error: ${e.message ?: "Unknown"}>"
        }
    }

    /**
     * Generates the footer written at the end of the log.
     *
     * @return The footer with the time the log ended.
     */
    override fun getFileFooter(): String = """
        ******************************
        * End of Log at: ${formatTimestamp(Date().time)}
        ******************************
    """.trimIndent()

    companion object {
        // One shared formatter is fine because DateTimeFormatter is immutable and thread-safe. The
        // pattern has no zone suffix, so GMT is implied by formatTimestamp.
        private val TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
            .withLocale(Locale.US)
    }
}
