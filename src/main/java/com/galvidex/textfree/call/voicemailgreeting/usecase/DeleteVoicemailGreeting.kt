/*
 * Sends a delete request for one voicemail greeting through the request provider and reduces the
 * outcome to success or a failure with a fixed message.
 */
package com.galvidex.textfree.call.voicemailgreeting.usecase

import com.galvidex.base.util.OperationResult
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.voicemailgreetings.model.DeleteVoicemailGreetingsParam
import javax.inject.Inject

class DeleteVoicemailGreeting @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
) {
    suspend fun deleteVoicemailGreetingRequest(greetingId: String): OperationResult<Unit> {
        // The parameter takes a list, so the single id is wrapped in a one-element list.
        val params = DeleteVoicemailGreetingsParam(listOf(greetingId))
        val result = prrRequestProvider.executeRequest(
            request = "delete_voicemail_greeting",
            params = params
        )

        // Every non-success result becomes the same Failure message, so callers cannot tell error
        // kinds apart.
        return if (result is RequestResult.SuccessResult) {
            OperationResult.Success(Unit)
        } else {
            OperationResult.Failure("Greeting deletion failed.")
        }
    }
}
