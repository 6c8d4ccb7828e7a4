/*
 * Detects whether a basic event was already logged for a provider by looking up a key in a
 * SharedPreferences store. The key is built from the provider id, the event name, an optional user
 * key and the non-null params. One check tests only that the key exists, and the other reads a
 * stored timestamp and compares it with the current time. No method here writes to the store.
 */
package com.galvidex.analytics.core

import android.content.SharedPreferences

import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.base.provider.ProviderId

import kotlin.math.abs

class AnalyticsRestrictionsManager(
    private val uniqueEventsStore: SharedPreferences
) {

    /**
     * Example: provider id "p1", event "open", user key "42" and params {screen=home} give
     * "p1_open_u42_p[(screen,home)]". Params whose value is null are skipped, and the order
     * follows keySet iteration.
     */
    fun getKeyForEventOnProvider(event: ItemToLog.BasicEvent, providerId: ProviderId, userKey: String = ""): String {
        return buildString {
            append(providerId.uniqueId)
            append("_")
            append(event.eventName)
            if (userKey.isNotEmpty()) {
                append("_u")
                append(userKey)
            }

            val params = event.params
            if (params != null && params.isEmpty.not()) {
                append("_p[")
                params.keySet().forEach { param ->
                    val value = params[param]
                    if (value != null) {
                        append("($param,$value)")
                    }
                }
                append("]")
            }
        }
    }

    fun hasAlreadyLoggedItem(itemToLog: ItemToLog, providerId: ProviderId, userKey: String = ""): Boolean {
        // Non-basic items, and providers with an empty uniqueId, never count as logged.
        return if (itemToLog is ItemToLog.BasicEvent && providerId.uniqueId.isNotEmpty()) {
            uniqueEventsStore.contains(getKeyForEventOnProvider(itemToLog, providerId, userKey))
        } else {
            // A caso di valore predefinito lasciamo false
            false
        }
    }

    fun hasAlreadyLoggedItemToday(itemToLog: ItemToLog, providerId: ProviderId, userKey: String = ""): Boolean {
        return if (itemToLog is ItemToLog.BasicEvent && providerId.uniqueId.isNotEmpty()) {
            val now = System.currentTimeMillis()
            val lastEventLogged = uniqueEventsStore.getLong(getKeyForEventOnProvider(itemToLog, providerId, userKey), 0)
            if (lastEventLogged < 0) {
                false
            } else {
                // A missing key reads as 0, so the difference is the full epoch time and the check
                // fails. Because of abs, a timestamp up to a day in the future also passes.
                val difference = now - lastEventLogged
                // Un giorno in millisecondi
                abs(difference) <= 86_400_000L
            }
        } else {
            false
        }
    }
}
