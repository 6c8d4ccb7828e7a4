/*
 * Sends permission analytics events. Each item becomes a technical event named after the item,
 * with its attributes as parameters and a once-a-day frequency, and it is also passed to logDebug.
 * A request event is named "<group> Permission Requested". Every result event shares the name
 * "<group> Permission", and the outcome travels in a single "result" parameter.
 */
package com.galvidex.permissions.logging

import com.galvidex.base.component.LogEventFlow
import com.galvidex.base.util.AnalyticsLogger2
import javax.inject.Inject

class PermissionsLogFlow @Inject constructor(
    private val analytics: AnalyticsLogger2,
) : LogEventFlow<PermissionsLogFlow.PermissionsLogEvent>(LogEventFlow.LogFlowState.ACTIVE) {

    override val flowName: String get() = "Permissions"

    override fun emitItem(item: LogEventFlow.LogItem) {
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            item.name,
            params = item.attributes.toTypedArray(),
            frequency = AnalyticsLogger2.LogFrequency.ONCE_A_DAY
        )
        logDebug(item)
    }

    sealed class PermissionsLogEvent(
        override val name: String,
        private val params: Pair<String, Any>? = null,
        private val triggerDescription: String = name
    ) : LogEventFlow.LogItem() {

        /**
         * Holds at most one attribute, the optional params pair, or none when it is null, as for
         * PermissionRequestedEvent.
         */
        override val attributes: List<Pair<String, Any>> get() = params?.let { listOf(it) } ?: emptyList()

        data class PermissionRequestedEvent(val group: String) : PermissionsLogEvent("$group Permission Requested") {
            override fun toString(): String = "PermissionRequest(group=$group)"
        }

        /**
         * Example: DeniedEvent("Camera") has name "Camera Permission" and attributes [("result",
         * "Denied")].
         */
        sealed class PermissionResultEvent(
            result: String,
            group: String
        ) : PermissionsLogEvent("$group Permission", "result" to result) {
            data class GrantedEvent(val group: String) : PermissionResultEvent("Granted", group) {
                override fun toString(): String = "Granted(group=$group)"
            }

            data class DeniedEvent(val group: String) : PermissionResultEvent("Denied", group) {
                override fun toString(): String = "Denied(group=$group)"
            }

            data class GrantedPostRationaleEvent(val group: String) :
                PermissionResultEvent("Granted Post Rationale", group) {
                override fun toString(): String = "GrantedPostRationale(group=$group)"
            }

            data class DeniedPostRationaleEvent(val group: String) :
                PermissionResultEvent("Denied Post Rationale", group) {
                override fun toString(): String = "DeniedPostRationale(group=$group)"
            }
        }
    }
}
