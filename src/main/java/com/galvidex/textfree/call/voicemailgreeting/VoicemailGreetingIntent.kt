/*
 * Inputs to VoicemailGreetingViewModel.handleIntent: a delete request by greeting id, or a direct
 * replacement of the deletion state.
 */
package com.galvidex.textfree.call.voicemailgreeting

sealed class VoicemailGreetingIntent {

    data class DeleteIntent(
        val voicemailGreetingId: String
    ): VoicemailGreetingIntent()

    data class UpdateDeletionStateIntent(
        val greetingDeletionState: GreetingDeletionState
    ): VoicemailGreetingIntent()

}
