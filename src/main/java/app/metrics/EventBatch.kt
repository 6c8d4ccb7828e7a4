package app.metrics

/**
 * Events sent together in one log request, each under its event name.
 */
data class EventBatch(val eventItems: List<EventItem>)
