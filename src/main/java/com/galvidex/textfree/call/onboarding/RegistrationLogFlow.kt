/*
 * Sends registration events to AnalyticsLogger2 as technical events. Each RegistrationEvent turns
 * its optional parameter into an attribute list. emitItem passes the event name and those
 * attributes to logEvent, then calls logDebug on the same item.
 */
package com.galvidex.textfree.call.onboarding

import com.galvidex.base.component.LogEventFlow
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Analytics logging for the registration flow
 */
@Singleton
class RegistrationLogFlow @Inject constructor(
    private val analytics: AnalyticsLogger2
) : LogEventFlow<RegistrationLogFlow.RegistrationEvent>() {

    companion object {}

    override val flowName: String
        get() = "Registration"

    open class RegistrationEvent(
        override val name: String,
        open val param: Pair<String, Any>? = null,
        private val triggerDescription: String = name
    ) : LogEventFlow.LogItem() {

        /**
         * With no param the list is empty and the event is logged without parameters; otherwise
         * the list holds exactly that one pair.
         */
        override val attributes: List<Pair<String, Any>>
            get() = param?.let { listOf(it) } ?: emptyList()
    }

    override fun emitItem(item: LogEventFlow.LogItem) {
        analytics.logEvent(
            type = AnalyticType.TECHNICAL,
            eventName = item.name,
            params = *item.attributes.toTypedArray()
        )

        logDebug(item)
    }
}
