package com.galvidex.analytics.base.events.cache

/**
 * Local record of the basic events a logger has sent: when each was last fired and how often.
 */
interface EventHistory {
    fun recordEvent(eventName: String, timestamp: Long = System.currentTimeMillis())

    /**
     * Milliseconds of the last time the event was recorded, or null if it never was.
     */
    fun getLastTimestamp(eventName: String): Long?

    fun getCount(eventName: String): Int

    fun clear()
}
