package com.galvidex.textfree.call.voice

import javax.inject.Inject

class CallUtils @Inject constructor() {
    /**
     * Compare the two call ids by ignoring the trailing `_` character.
     *
     * @param firstCallId The first call id.
     * @param secondCallId The second call id.
     */
    fun isSameCall(firstCallId: String, secondCallId: String): Boolean {
        val firstId = normalizeCallId(firstCallId)
        val secondId = normalizeCallId(secondCallId)
        // Empty ids never match, so two empty ids, or two ids that are just "_", are not the same
        // call.
        return firstId.isNotEmpty() && secondId.isNotEmpty() && firstId == secondId
    }

    /**
     * Returns the call id without the trailing `_` character.
     */
    fun normalizeCallId(callId: String): String {
        return if (callId.isNotEmpty() && callId.endsWith('_')) {
            // Drops exactly one underscore: "abc_" becomes "abc", while "abc__" becomes "abc_".
            callId.substring(0, callId.length - 1)
        } else {
            callId
        }
    }
}
