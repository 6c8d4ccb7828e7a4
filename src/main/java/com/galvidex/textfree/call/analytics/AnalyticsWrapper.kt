/*
 * Routes analytics calls to providers by analytic type, and also times traces. TECHNICAL goes to
 * AnalyticsProviderId, CLIENT to Firebase and MARKETING to Braze. Events and attributes are built
 * through EventBuilder, which wraps the shared Analytics parameter builder. Each call adds its
 * parameters and then logs always, once, once a day or once per identifier. Traces use
 * TraceProvider timers for TECHNICAL and Firebase Performance traces otherwise. JSON payloads skip
 * Analytics and are sent as a "log_event_json" request on an IO coroutine.
 */
package com.galvidex.textfree.call.analytics

import com.google.firebase.perf.FirebasePerformance
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.base.provider.ProviderId
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.performance.NoOpIdlingResource
import com.galvidex.base.performance.Timer2
import com.galvidex.base.performance.TraceProvider
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.logger.PingerLogger
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.logging.BrazeWrapper
import app.metrics.LogEventJSONParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import toothpick.Lazy
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsWrapper
@Inject
constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val pingerLogger: PingerLogger,
    private val analytics: Analytics,
    private val brazeWrapper: BrazeWrapper,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val traceProvider: TraceProvider,
    private val firebasePerformance: Lazy<FirebasePerformance>
) : AnalyticsLogger2 {

    // Built on first use, so the dispatcher provider is read only when logJsonPayload first runs.
    private val coroutineScope by lazy {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher)
    }

    // The trace object is created here but begins timing only when start() is called. Callers
    // chain it as startTrace(type, name).start() and later call stop().
    override fun startTrace(analyticType: AnalyticsLogger2.AnalyticType, name: String): Timer2 {
        return when (analyticType) {
            AnalyticsLogger2.AnalyticType.TECHNICAL -> object : Timer2 {
                private val timer = traceProvider.createTimer(name, NoOpIdlingResource)
                override val enabled: Boolean = true
                override val traceName: String = name

                override fun start(): Timer2 {
                    timer.start()
                    return this
                }

                override fun stop() {
                    timer.stop()
                }
            }

            AnalyticsLogger2.AnalyticType.CLIENT, AnalyticsLogger2.AnalyticType.MARKETING -> object : Timer2 {
                // Firebase Performance is resolved from the lazy provider only when a CLIENT or
                // MARKETING trace is first made.
                private val trace = firebasePerformance.get().newTrace(name)
                override val enabled: Boolean = true
                override val traceName: String = name

                override fun start(): Timer2 {
                    trace.start()
                    return this
                }

                override fun stop() {
                    trace.stop()
                }
            }
        }
    }

    override fun setAttribute(
        type: AnalyticsLogger2.AnalyticType,
        attributeName: String,
        attributeValue: Any?
    ) {
        // Each type maps to exactly one provider, so an attribute reaches only that provider.
        val ids = when (type) {
            AnalyticsLogger2.AnalyticType.TECHNICAL -> arrayOf<ProviderId>(AnalyticsProviderId)
            AnalyticsLogger2.AnalyticType.CLIENT -> arrayOf<ProviderId>(Firebase)
            AnalyticsLogger2.AnalyticType.MARKETING -> arrayOf<ProviderId>(Braze)
        }
        attributeBuilder(*ids).log(
            attributeName to attributeValue
        )
    }

    @JvmOverloads
    override fun logEvent(
        type: AnalyticsLogger2.AnalyticType,
        eventName: String,
        vararg params: Pair<String, *>,
        frequency: AnalyticsLogger2.LogFrequency
    ) {
        val ids = when (type) {
            AnalyticsLogger2.AnalyticType.TECHNICAL -> arrayOf<ProviderId>(AnalyticsProviderId)
            AnalyticsLogger2.AnalyticType.CLIENT -> arrayOf<ProviderId>(Firebase)
            AnalyticsLogger2.AnalyticType.MARKETING -> arrayOf<ProviderId>(Braze)
        }
        eventBuilder(
            eventName,
            *ids
        ).apply {
            // ONCE_A_DAY and ONCE use the throttled log calls. Any other frequency logs on every
            // call.
            when (frequency) {
                AnalyticsLogger2.LogFrequency.ONCE_A_DAY -> logOnceADay(*params)
                AnalyticsLogger2.LogFrequency.ONCE -> logOnce(*params)
                else -> log(*params)
            }
        }
    }

    @JvmOverloads
    override fun logEventForTypes(
        types: List<AnalyticsLogger2.AnalyticType>,
        eventName: String,
        vararg params: Pair<String, *>,
        frequency: AnalyticsLogger2.LogFrequency
    ) {
        // Each type is logged as a separate event to its own provider. For example, [CLIENT,
        // MARKETING] sends one event to Firebase and one to Braze. A duplicated type logs twice,
        // and an empty list logs nothing.
        types.forEach {
            logEvent(it, eventName, *params, frequency = frequency)
        }
    }

    /** @return a helper class for providing user attributes for data. */
    fun attributeBuilder(vararg analyticsProviders: ProviderId) =
        EventBuilder(analytics.attributes().into(*analyticsProviders))

    // Every call returns a new EventBuilder for the named event, bound to the given providers.
    fun eventBuilder(eventName: String, vararg analyticsProviders: ProviderId) =
        EventBuilder(analytics.event(eventName).into(*analyticsProviders))

    /** Same as [eventBuilder]. */
    fun event(eventName: String, vararg analyticsProviders: ProviderId) = eventBuilder(eventName, *analyticsProviders)

    /** Same as [eventBuilder]. */
    fun createEvent(eventName: String, vararg analyticsProviders: ProviderId) = eventBuilder(eventName, *analyticsProviders)

    /** Same as [eventBuilder]. */
    fun startEvent(eventName: String, vararg analyticsProviders: ProviderId) = eventBuilder(eventName, *analyticsProviders)

    // Fire-and-forget: the call returns before the request runs, and no result or error reaches
    // the caller.
    fun logJsonPayload(eventName: String, vararg params: Pair<String, *>) {
        coroutineScope.launch {
            prrRequestProvider.executeRequest(
                "log_event_json", LogEventJSONParam(
                    name = eventName,
                    extraInfoJson = JSONObject().apply {
                        // JSONObject.put replaces an earlier value for the same key, so the last
                        // pair with a given name wins.
                        for (i in params) {
                            put(i.first, i.second)
                        }
                    }
                )
            )
        }
    }

    // Each log method adds its pairs to the wrapped builder in order through param, then finishes
    // with one matching log call.
    class EventBuilder(private val analytic: Analytics.ParamBuilder<*>) {

        fun log(vararg params: Pair<String, *>) {
            params.forEach { analytic.param(it.first, it.second) }
            analytic.log()
        }

        /** Same as [log]. */
        fun logEvent(vararg params: Pair<String, *>) = log(*params)

        /** Same as [log]. */
        fun withParams(vararg params: Pair<String, *>) = log(*params)

        fun logOnce(vararg params: Pair<String, *>) {
            params.forEach { analytic.param(it.first, it.second) }
            analytic.logOnce()
        }

        fun logOnceADay(vararg params: Pair<String, *>) {
            params.forEach { analytic.param(it.first, it.second) }
            analytic.logOnceADay()
        }

        /**
         * Like logOnce, but the once-only check is tied to the given identifier.
         */
        fun logOnceFor(identifier: String, vararg params: Pair<String, *>) {
            params.forEach { analytic.param(it.first, it.second) }
            analytic.logOnceFor(identifier)
        }
    }


}
