/*
 * A singleton log flow, started in the ACTIVE state, that forwards each emitted item to analytics
 * as a TECHNICAL event and also writes it to the debug log. LogEvent carries a name and at most
 * one attribute pair.
 */
package com.galvidex.textfree.call.onboarding

import com.galvidex.base.component.LogEventFlow
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Log flow that also sends its events to the analytics service.
 */
@Singleton
class ApplicationLogFlow @Inject constructor(private val analytics: AnalyticsLogger) : LogEventFlow<ApplicationLogFlow.LogEvent>(LogEventFlow.LogFlowState.ACTIVE) {

    override val flowName: String = "Application"

    override fun emitItem(item: LogEventFlow.LogItem) {
        // Attributes are spread as vararg pairs. With no params, the event carries only its name.
        analytics.logEvent(
            AnalyticType.TECHNICAL, item.name, *item.attributes.toTypedArray()
        )
        logDebug(item)
    }

    open class LogEvent(
        override val name: String,
        private val params: Pair<String, Any>? = null,
        private val triggerDescription: String = name
    ) : LogEventFlow.LogItem() {

        /**
         * Rebuilt on every read. Null params give an empty list, otherwise a one-element list.
         */
        override val attributes: List<Pair<String, Any>>
            get() = params?.let { listOf(it) } ?: emptyList()
    }
}
