/*
 * Routes app logging (plain text, exceptions, request result messages, network requests and API
 * events) to the UnifiedLogger, and keeps the app info that logger attaches up to date. initialize
 * has to run first: it sets the log directory, installs app info built from the flavor profile,
 * device preferences, version, class of service grants and permission groups, sets the level of
 * each destination, and stores the LogMessageBuilder that uploadLogs needs. Most entry points end
 * in logToUnifiedLogger, which drops everything when AppConfig.IS_LOGGING_ENABLED is false.
 * Lifecycle changes and the refresh calls rebuild the app info so later events carry current
 * values.
 */
package com.galvidex.common.logger

import android.Manifest
import android.content.Context
import android.os.Message
import androidx.lifecycle.Lifecycle
import com.galvidex.common.LogTagConfig
import com.galvidex.common.app.PingerApplication
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.net.PlatformName
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.unifiedlogger.LogMessageBuilder
import com.galvidex.unifiedlogger.logging.AppInfo
import com.galvidex.unifiedlogger.logging.LogEvent2
import com.galvidex.unifiedlogger.logging.UnifiedLogger
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import app.resources.AppConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import app.requests.CallHashProvider
import toothpick.Lazy
import timber.log.Timber

@Singleton
@PlatformName(value = "android")
class PingerLogger @Inject constructor(
    private val unifiedLogger: UnifiedLogger,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val versionProvider: VersionProvider,
    private val fileHandler: FileHandler,
    private val pingerFileProvider: PingerFileProvider,
    private val logsUploader: LogsUploader,
    private val permissionChecker: PermissionChecker,
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val flavorProfile: Lazy<FlavorProfile>,
) {
    companion object {
        /**
         * Empty until initialize runs; after that it is the absolute path of the logs folder under
         * the app's files directory, ending with the separator so an appended name lands inside
         * the folder.
         */
        var logDirectory: String = ""
            private set

        /**
         * The app-wide instance, from the application's scope.
         */
        @JvmStatic
        fun getInstance(): PingerLogger =
            PingerApplication.getInstance().getAppScope().getInstance(PingerLogger::class.java)
    }

    /**
     * Built once on first use, from the string resource LogTagConfig.nameResId, the call hash for
     * "24" and the PlatformName value found on LogTagConfig.annotatedClass; it becomes
     * appConsumerKey in every AppInfo built here.
     */
    private val logTag by lazy {
        PingerApplication.getInstance().getString(LogTagConfig.nameResId) +
                CallHashProvider.getCallHash("24") +
                LogTagConfig.annotatedClass.getAnnotation(PlatformName::class.java).value
    }

    /**
     * Assigned at the start of initialize, even when the rest of initialize then fails; calling
     * uploadLogs before any initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var uploadCallback: LogMessageBuilder

    interface LogMessageListener {
        fun onMessage(message: String)
    }

    /**
     * Returns what the checker reports for the group, and false when the checker throws
     * IllegalArgumentException for it.
     */
    private fun hasPermission(manifestGroupName: String): Boolean {
        return try {
            permissionChecker.hasNoneGranted(manifestGroupName)
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "Could Not Determine Permission State")
            false
        }
    }

    /**
     * Reads every value fresh on each call, so a rebuild picks up changed ids, grants and
     * permissions; null account and user ids become empty strings.
     */
    private fun createLoggerConfig(): AppInfo {
        return AppInfo(
            accountId = flavorProfile.get().accountId.orEmpty(),
            userId = flavorProfile.get().userId.orEmpty(),
            appConsumerKey = logTag,
            installationId = persistentDevicePreferences.loadInstallationId(),
            appVersion = versionProvider.versionName,
            appVersionCode = versionProvider.versionCode,
            classOfServiceGrants = classOfServicesPreferences.getEnabledFeatures(),
            grantedPermissions = getPermissionGroups(),
        )
    }

    /**
     * Adds names in a fixed order (Contacts, Location, Microphone, Notifications, Phone, Storage),
     * one for each group for which hasPermission returns true.
     */
    private fun getPermissionGroups(): List<String> = buildList {
        if (hasPermission(Manifest.permission_group.CONTACTS)) {
            add("Contacts")
        }
        if (hasPermission(Manifest.permission_group.LOCATION)) {
            add("Location")
        }
        if (hasPermission(Manifest.permission_group.MICROPHONE)) {
            add("Microphone")
        }
        if (hasPermission(Manifest.permission_group.NOTIFICATIONS)) {
            add("Notifications")
        }
        if (hasPermission(Manifest.permission_group.PHONE)) {
            add("Phone")
        }
        if (hasPermission(Manifest.permission_group.STORAGE)) {
            add("Storage")
        }
    }

    fun clearLog() {
        unifiedLogger.clearLog()
    }

    /**
     * Each listener keeps its own start time and counter; for tag "Net", the third message "x"
     * sent 250 ms after creation is logged at INFO as "Net[250\t]: 3\tx".
     */
    fun createTagLogger(tag: String): LogMessageListener {
        return object : LogMessageListener {
            private val startTime = System.currentTimeMillis()
            private var messageCount = 0
            override fun onMessage(message: String) {
                logInfo(
                    "$tag[" +
                            (System.currentTimeMillis() - startTime) +
                            "\t]: " +
                            (++messageCount).toString() +
                            "\t" +
                            message,
                )
            }
        }
    }

    fun logInfo(message: String?) {
        logToUnifiedLogger(Level.INFO, message)
    }

    /**
     * Returns true only when folder setup, app info and level setup all finish; any Exception is
     * logged to Timber and gives false.
     */
    fun initialize(context: Context, callback: LogMessageBuilder): Boolean {
        uploadCallback = callback

        var initializationSuccessful = false

        try {
            // The folder is created only if missing; logDirectory is set either way.
            val logDir = File(context.filesDir, "logs")
            if (!logDir.exists()) {
                logDir.mkdir()
            }
            logDirectory = logDir.absolutePath + File.separator

            // App info is installed before the levels are set, so it is in place for the first
            // event that passes the filters.
            unifiedLogger.setAppInfo(createLoggerConfig())
            // With logging off in AppConfig, the global, logcat and file destinations are all set
            // to OFF.
            if (!AppConfig.IS_LOGGING_ENABLED) {
                unifiedLogger.enableLogging(
                    Level.OFF,
                    UnifiedLogger.LogDestination.GLOBAL,
                    UnifiedLogger.LogDestination.LOGCAT,
                    UnifiedLogger.LogDestination.FILE,
                )
            } else {
                // With logging on, the global filter passes every level, the file keeps INFO and
                // above, and logcat starts off until setLogcatLevel changes it.
                unifiedLogger.enableLogging(
                    Level.ALL,
                    UnifiedLogger.LogDestination.GLOBAL,
                )
                unifiedLogger.enableLogging(
                    Level.INFO,
                    UnifiedLogger.LogDestination.FILE,
                )
                // Disable log cat by default
                unifiedLogger.enableLogging(
                    Level.OFF,
                    UnifiedLogger.LogDestination.LOGCAT,
                )
            }
            initializationSuccessful = true
        } catch (e: Exception) {
            Timber.tag("PingerLogger").e(e)
        }
        return initializationSuccessful
    }

    /**
     * Always uses the runtime simple class name, so a String instance gives "String", and an
     * anonymous class gives an empty name before the colon.
     */
    fun logWithInstanceName(instance: Any, level: Level, message: String) {
        logToUnifiedLogger(level, instance.javaClass.simpleName + ": " + message)
    }

    /**
     * arg1 picks the wording: -9 canceled, 0 success and -6 server error each log one line with
     * arg2 and obj; the listed error codes also log the stack trace of an Exception in obj. For
     * example, arg1 = -3 with an IOException in obj logs the "Message Error" line, then its stack
     * trace, both at the given level.
     */
    fun logMessage(level: Level, msg: Message) {
        val whatDescription = MessageHelper.getWhatDescription(msg.what)
        val arg1Description = MessageHelper.getArg1Description(msg.arg1)

        when (msg.arg1) {
            -9 -> {
                logToUnifiedLogger(
                    level,
                    "Canceled (what / errNo / errMsg): $whatDescription / " + msg.arg2 + " / " + msg.obj,
                )
                return
            }

            0 -> {
                logToUnifiedLogger(
                    level,
                    "Message Success (what / arg2 / obj): $whatDescription / " + msg.arg2 + " / " + msg.obj,
                )
                return
            }

            -6 -> {
                logToUnifiedLogger(
                    level,
                    "Server Error (what / errNo / errMsg): $whatDescription / " + msg.arg2 + " / " + msg.obj,
                )
                return
            }

            -12, -7, -5, -4, -3, -2, -1 -> {
                logToUnifiedLogger(level, "Message Error (what / arg1): $whatDescription / $arg1Description")
                // Only an Exception in obj has its stack trace logged; any other object there is
                // left out.
                val exception = msg.obj
                if (exception is Exception) {
                    logException(level, exception)
                }
            }

            else -> {
                // Any other arg1 value logs two lines, the description and a warning that the type
                // is unknown.
                logToUnifiedLogger(level, "Error Message (what / arg1): $whatDescription / $arg1Description")
                logToUnifiedLogger(level, "Warning: Unknown error type !!!")
            }
        }
    }

    /**
     * A null message is dropped, and nothing is logged while logging is off in AppConfig, whatever
     * levels were set.
     */
    fun logToUnifiedLogger(logLevel: Level, message: String?) {
        if (AppConfig.IS_LOGGING_ENABLED) {
            if (message != null) {
                unifiedLogger.log(LogEvent2.Threaded(message = message), logLevel)
            }
        }
    }

    fun logThrowable(level: Level, t: Throwable) {
        logException(level, t)
    }

    /**
     * With the stack trace, the full printed trace is captured in memory; without it, only the
     * throwable's toString is used. The tag goes first and the result is trimmed, so the default
     * empty tag leaves no leading space and the trace's trailing newline is removed.
     */
    fun logException(level: Level = Level.SEVERE, t: Throwable, includeStackTrace: Boolean = true, tag: String = "") {
        if (includeStackTrace) {
            val baos = ByteArrayOutputStream()
            val payloadStream = PrintStream(baos)
            t.printStackTrace(payloadStream)
            payloadStream.flush()
            logToUnifiedLogger(level, "$tag ${baos.toString()}".trim())
        } else {
            logToUnifiedLogger(level, "$tag $t".trim())
        }
    }

    /**
     * Method and url are joined into one field, e.g. "GET" and "/users" give "GET /users"; nothing
     * is sent while logging is off.
     */
    fun logNetworkRequest(logLevel: Level, msg: String, caller: String, method: String, url: String, requestId: String, headers: String, queryParams: String) {
        if (AppConfig.IS_LOGGING_ENABLED) {
            unifiedLogger.log(
                LogEvent2.Network(
                    requestId = requestId,
                    caller = caller,
                    message = msg,
                    url = "$method $url",
                    headers = headers,
                    queryParams = queryParams,
                ),
                logLevel,
            )
        }
    }

    /**
     * The id is sent as text and both arrays are copied into lists; nothing is sent while logging
     * is off.
     */
    fun logEvent(eventId: Int, level: Level, caller: String, message: String, parameters: Array<String>, values: Array<String>) {
        if (AppConfig.IS_LOGGING_ENABLED) {
            unifiedLogger.log(
                LogEvent2.PTAPI(
                    eventId = eventId.toString(),
                    caller = caller,
                    message = message,
                    params = parameters.toList(),
                    values = values.toList(),
                ),
                level,
            )
        }
    }

    /**
     * A null state registers no observer and only rebuilds the app info.
     */
    fun refreshLifecycle() {
        onLifecycleStateChanged(null)
    }

    /** Same as [refreshLifecycle]: the app info, with its class of service grants, is rebuilt. */
    fun refreshLoggingState() = refreshLifecycle()

    /**
     * A non-null state is passed to the logger's addObserver; the app info is rebuilt for every
     * state except DESTROYED.
     */
    fun onLifecycleStateChanged(state: Lifecycle.State? = null) {
        state?.let(unifiedLogger::addObserver)
        if (state != Lifecycle.State.DESTROYED) {
            unifiedLogger.setAppInfo(createLoggerConfig())
        }
    }

    /**
     * A null path is ignored; every copy goes to the same "corrupted_db" name in the files
     * directory.
     */
    fun handleCorruptedDb(path: String?) {
        if (path != null) {
            fileHandler.copyFileByPath(path, "${pingerFileProvider.getFilesDirectoryPath()}/corrupted_db")
        }
    }

    /**
     * The upload source is the given tag, or "PingerLogger" when it is null.
     */
    fun uploadLogs(tag: String?) {
        logsUploader.invoke(unifiedLogger, uploadCallback.setSource(tag ?: "PingerLogger"))
    }

    //Logging Commands

    fun setFileLevel(fileLevel: Level) {
        // Sets the file destination only; the global level set through setLevel still applies.
        unifiedLogger.enableLogging(fileLevel, UnifiedLogger.LogDestination.FILE)
    }

    fun setLogcatLevel(logcatLevel: Level) {
        // Starts as OFF after initialize with logging on.
        unifiedLogger.enableLogging(logcatLevel, UnifiedLogger.LogDestination.LOGCAT)
    }

    /**
     * Same as logToUnifiedLogger: a null message is dropped.
     */
    fun log(level: Level, message: String?) {
        logToUnifiedLogger(level, message)
    }

    fun log(level: Level, t: Throwable) {
        // Logs with the full stack trace and no tag.
        logException(level, t)
    }

    fun log(message: String?) {
        // Logs at INFO; a null message is dropped.
        logToUnifiedLogger(Level.INFO, message)
    }

    /**
     * Logs a request's result message, as severe when it carries an error.
     */
    fun log(msg: Message) {
        logMessage(if (MessageHelper.isError(msg)) Level.SEVERE else Level.INFO, msg)
    }

    /**
     * Prefixes the message with the given name, or with the simple class name of any other object.
     */
    fun log(instance: Any, level: Level, message: String?) {
        // Unlike the overloads that take only a message, a null message is still logged, as the
        // text "null" after the name.
        val name = if (instance is String) instance else instance.javaClass.simpleName
        logToUnifiedLogger(level, "$name: $message")
    }

    fun info(message: String?) {
        logToUnifiedLogger(Level.INFO, message)
    }

    fun debug(message: String?) {
        // Debug text is logged at FINE, so it is filtered out of the file destination while that
        // stays at INFO.
        logToUnifiedLogger(Level.FINE, message)
    }

    fun warning(message: String?) {
        logToUnifiedLogger(Level.WARNING, message)
    }

    fun warn(message: String?) {
        // Identical to warning; both log at WARNING.
        logToUnifiedLogger(Level.WARNING, message)
    }

    fun logError(level: Level, t: Throwable) {
        // Logs with the full stack trace and no tag.
        logException(level, t)
    }

    /**
     * Sets the level that every destination is filtered by.
     */
    fun setLevel(level: Level) {
        unifiedLogger.enableLogging(level, UnifiedLogger.LogDestination.GLOBAL)
    }

    fun logSevere(message: String?) {
        // Logs at SEVERE; a null message is dropped.
        logToUnifiedLogger(Level.SEVERE, message)
    }

    fun logWarning(message: String?) {
        logToUnifiedLogger(Level.WARNING, message)
    }
}
