/*
 * Screen state whose only field, the deletion status, defaults to NONE.
 */
package com.galvidex.textfree.call.voicemailgreeting

data class VoicemailGreetingViewState(
    val greetingDeletionState: GreetingDeletionState = GreetingDeletionState.NONE
)
