/*
 * Timers made here always have timing disabled, so they only increment and decrement.
 */
package com.galvidex.base.performance

import javax.inject.Inject

class TraceProvider @Inject constructor() {

    fun createTimer(name: String, idlingResource: IdlingResource): Timer {
        return IdlingTimer(name, false, idlingResource)
    }

}
