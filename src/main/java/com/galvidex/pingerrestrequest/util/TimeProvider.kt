/*
 * Supplies the current wall-clock time in epoch milliseconds, as an injectable dependency.
 */
package com.galvidex.pingerrestrequest.util

import javax.inject.Inject

class TimeProvider @Inject constructor() {
    fun now() = System.currentTimeMillis()
}
