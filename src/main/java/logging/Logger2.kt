/*
 * Every call hands its message, arguments and throwable unchanged to the Timber method of the
 * matching level. The many names are therefore aliases grouped by level: debug, info, warning and
 * error, and several of them also take a throwable alone. Nothing here keeps state, so the output
 * depends only on the trees planted in Timber at the time of the call.
 */
package logging

import timber.log.Timber

/**
 * The app's static logging calls, passed on to Timber and so to every planted tree (the app plants
 * PingerLoggerTree, which writes to the app's log). A message with arguments is formatted with
 * String.format.
 */
object Logger2 {

    /** Debug message. */
    @JvmStatic
    fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)

    /**
     * Timber appends the throwable's stack trace to the message, so the message does not need to
     * repeat the exception's details.
     */
    @JvmStatic
    fun log(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)

    @JvmStatic
    fun log(t: Throwable?) = Timber.d(t)

    /**
     * Timber formats only when args is non-empty. d("100%") with no args is written as it stands,
     * while d("Sent %d of %s", 3, "x") is written as "Sent 3 of x".
     */
    @JvmStatic
    fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun d(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun logd(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun logFormatted(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun logFormat(message: String?, vararg args: Any?) = Timber.d(message, *args)

    /** Info message. */
    @JvmStatic
    fun i(message: String?, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun logMessage(message: String?, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun logEvent(message: String?, vararg args: Any?) = Timber.i(message, *args)

    /** Warning. */
    @JvmStatic
    fun w(message: String?, vararg args: Any?) = Timber.w(message, *args)

    @JvmStatic
    fun w(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)

    @JvmStatic
    fun warn(message: String?, vararg args: Any?) = Timber.w(message, *args)

    @JvmStatic
    fun warning(message: String?, vararg args: Any?) = Timber.w(message, *args)

    @JvmStatic
    fun logWarning(message: String?, vararg args: Any?) = Timber.w(message, *args)

    /** Error message. */
    @JvmStatic
    fun e(message: String?, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic
    fun e(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic
    fun error(t: Throwable?) = Timber.e(t)

    /**
     * severe has no level of its own; it writes at error level, as e does.
     */
    @JvmStatic
    fun severe(message: String?, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun logError(message: String?, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun logError(t: Throwable?) = Timber.e(t)

    /** Error with its throwable. */
    @JvmStatic
    fun logException(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun logException(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic
    fun logExceptionWithMessage(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic
    fun logFailure(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic
    fun logThrowable(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun exception(t: Throwable?) = Timber.e(t)

    /** Logs the message as an error when the condition does not hold. */
    @JvmStatic
    fun assertCondition(condition: Boolean, message: String?) {
        // This only logs at error level and never throws, even in a debug build, unlike the
        // Assertions checks, which stop a debug build.
        if (!condition) {
            Timber.e(message)
        }
    }

    /** Logs the next message under the given tag. */
    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    /**
     * Logs under one tag.
     */
    class Tagged(private val tag: String) {

        // Timber.tag applies only to the next log call on the current thread, so each method sets
        // the tag again right before logging. A Tagged instance can therefore be kept and reused,
        // and every call still carries its tag.
        fun log(message: String?, vararg args: Any?) = Timber.tag(tag).d(message, *args)

        // This logs at error level, not at debug level like log above, and the throwable's stack
        // trace becomes the message.
        fun logThrowable(t: Throwable?) = Timber.tag(tag).e(t)

        fun logThrowable(t: Throwable?, message: String?, vararg args: Any?) = Timber.tag(tag).e(t, message, *args)
    }
}
