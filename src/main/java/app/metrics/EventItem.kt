/*
 * Pairs a metrics event with its JSON array of data.
 */
package app.metrics

import org.json.JSONArray

data class EventItem(val eventName: MetricsEvent, val eventData: JSONArray)
