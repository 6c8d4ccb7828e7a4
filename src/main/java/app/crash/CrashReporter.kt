/*
 * Keeps one process-wide crash session. The first initialize call gets a collector URL and
 * sampling ratio, either passed in and stored or read back from private preferences. It then
 * builds the session with an instance id one above the persisted counter, and starts or disables
 * it by a random draw against the ratio. Later calls only register another ad with that session.
 */
package app.crash

import android.content.Context
import crashhandler.CrashSession
import random.RandomSource
import tv.melsadex.sdk.core.model.AdFormat
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.remoteConfig.model.Collector

object CrashReporter {

    private var enabled = true
    private var reporter: CrashSession? = null
    private const val SHARED_PREF = "SharedPreferences.1"
    private const val HANDLER_INSTANCE_COUNTER = "HANDLER_INSTANCE_COUNTER"
    private const val AD_INSTANCE_COUNTER = "AD_INSTANCE_COUNTER"

    private const val CACHE_COLLECTOR = "CRASH_COLLECTOR"
    private const val LEFT_COLLECTOR = "https://collector.example/inapp/crash-source"

    /**
     * Initialize Crash reporter
     */
    fun initialize(context: Context,
                   collector: Collector?,
                   format: AdFormat,
                   viewHashCode: Int,
                   ignoreUnderTest: Boolean) {
        // Check if handler was already initialized
        if (reporter != null) {
            // Later calls reuse the session even when sampling disabled it, because disable does
            // not clear reporter.
            reporter?.registerAd(viewHashCode, format, context)

        } else {
            val collectorConfig = resolveCollector(context, collector)
            // The stored counter defaults to 0, so the first session ever gets id 1; with 4
            // stored, this session gets 5 and 5 is saved below.
            val instId = readInstanceCounter(context) + 1
            val sampling = collectorConfig.sampling
            reporter = CrashSession(collectorConfig.url,
                                    viewHashCode,
                                    context,
                                    instId,
                                    sampling,
                                    ignoreUnderTest)

            saveInstanceCounter(context, instId)
            // The session is already constructed and the counter saved before this draw, so a
            // failed draw still uses up an instance id and leaves a stopped session in place.
            if (!shouldSample(sampling)) {
                disable()
            } else {
                reporter?.start(context)
            }
        }
    }

    /**
     * Stores the given collector, or restores the stored one (or the default) when none is given.
     */
    private fun resolveCollector(context: Context, collector: Collector?): Collector {
        return if (collector != null) {
            saveCollector(context, collector)
        } else {
            val collectorData = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).let {
                // Entries are stored as url::sampling; when nothing is stored, the built-in URL
                // with sampling 1 is used.
                it.getString(CACHE_COLLECTOR, "$LEFT_COLLECTOR::1")
            }!!.split("::")
            Collector(collectorData[0], collectorData[1].toDouble())
        }
    }

    /**
     * Controls the ratio of crash collection
     *
     * @return true when random_number < sampling
     */
    private fun shouldSample(sampling: Double): Boolean {
        return RandomSource.Default.nextDouble() < sampling
    }

    /**
     * Forwards a process event to the running crash session, if any.
     */
    fun onProcessEvent(pid: Int): Unit? = reporter?.onProcessEvent(pid)

    /**
     * Disable crash reporter
     */
    fun disable() {
        enabled = false
        MelsadexLog.d("CrashReporter", "has been disabled")
        // Before initialize, reporter is null and only the flag and the log change.
        reporter?.stop()
    }

    /**
     * Stored beside the handler counter in the same preferences file; initialize never changes it,
     * and apply writes to disk asynchronously.
     */
    fun setAdInstanceCounter(context: Context, counter: Int) {
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                .edit()
                .putInt(AD_INSTANCE_COUNTER, counter)
                .apply()
    }

    fun getAdInstanceCounter(context: Context): Int {
        return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                .getInt(AD_INSTANCE_COUNTER, 0)
    }

    private fun saveCollector(context: Context, collector: Collector): Collector {
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                .edit()
                .putString(CACHE_COLLECTOR, "${collector.url}::${collector.sampling}")
                .apply()
        return collector
    }

    private fun saveInstanceCounter(context: Context, instId: Int) {
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                .edit()
                .putInt(HANDLER_INSTANCE_COUNTER, instId)
                .apply()
    }

    private fun readInstanceCounter(context: Context) : Int {
        return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                .getInt(HANDLER_INSTANCE_COUNTER, 0)
    }
}
