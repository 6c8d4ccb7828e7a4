package com.galvidex.textfree.call.util.helpers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the call screen is up for a call (set when an incoming call screen is shown, cleared
 * when the call ends).
 */
@Singleton
class CallScreenState @Inject constructor() {
    @Volatile
    var isActive: Boolean = false
}
