/*
 * start returns the timer itself, so creating and starting can chain.
 */
package com.galvidex.base.performance

interface Timer {
    fun start(): Timer
    fun stop()
}
