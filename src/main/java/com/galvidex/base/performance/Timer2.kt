package com.galvidex.base.performance

/**
 * A named trace that is started and stopped around the work it measures.
 */
interface Timer2 {
    val enabled: Boolean
    val traceName: String

    fun start(): Timer2

    fun stop()
}
