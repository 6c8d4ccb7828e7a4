/*
 * Progress of a voicemail greeting deletion; the view model starts at NONE.
 */
package com.galvidex.textfree.call.voicemailgreeting

enum class GreetingDeletionState {
    IN_PROGRESS,
    FAILED,
    SUCCESS,
    NONE
}
