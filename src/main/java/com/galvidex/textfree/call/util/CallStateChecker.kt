package com.galvidex.textfree.call.util

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Class to check for the applications Call State.
 */
@Singleton
open class CallStateChecker @Inject constructor() {

    /**
     * Always true here. The method is open so subclasses can supply a real check.
     */
    open fun isAvailable() = true

    /**
     * Whether a call is in progress: the opposite of [isAvailable].
     */
    open fun isInCall() = !isAvailable()
}
