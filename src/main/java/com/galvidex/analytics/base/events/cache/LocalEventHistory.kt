/*
 * Keeps, for each event name, the last recorded timestamp and a running count in two maps; every
 * method reads or changes them under the instance lock.
 */
package com.galvidex.analytics.base.events.cache

/**
 * In-memory [EventHistory]; it lives as long as the logger that owns it.
 */
class LocalEventHistory : EventHistory {

    private val lastTimestamps = HashMap<String, Long>()
    private val counts = HashMap<String, Int>()

    @Synchronized
    override fun recordEvent(eventName: String, timestamp: Long) {
        lastTimestamps[eventName] = timestamp
        // A first recording starts from 0, so the count becomes 1; recording twice with the same
        // timestamp still counts 2.
        counts[eventName] = (counts[eventName] ?: 0) + 1
    }

    @Synchronized
    override fun getLastTimestamp(eventName: String): Long? = lastTimestamps[eventName]

    /**
     * Names never recorded count 0 rather than null.
     */
    @Synchronized
    override fun getCount(eventName: String): Int = counts[eventName] ?: 0

    @Synchronized
    override fun clear() {
        lastTimestamps.clear()
        counts.clear()
    }
}
