/*
 * Checks integer states against a required value, either strictly or as a lower bound.
 */
package com.galvidex.pingerrestrequest.util.state

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StateChecker @Inject constructor() {

    companion object {}

    fun checkState(state: Int, requiredState: Int) {
        // Only an exact match passes: state 3 against a required 2 throws here, though
        // isAtLeast(3, 2) is true.
        if (state != requiredState) {
            throw IllegalStateException("Minimum Required State: $requiredState")
        }
    }

    fun isAtLeast(state: Int, requiredState: Int): Boolean = state >= requiredState

}
