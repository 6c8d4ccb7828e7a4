/*
 * Suspends the caller until a batch of mandatory login requests finishes: one listener is
 * registered under each request type, the batch is sent, and the coroutine resumes with true once
 * every type has reported a completion.
 */
package com.galvidex.textfree.call.login.domain.usecases

import android.os.Message
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.DefaultBatchRequest
import com.galvidex.common.net.requests.Request
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SubmitMandatoryLoginRequests @Inject constructor(
    private val mandatoryLoginRequests: GetMandatoryLoginRequests,
    private val requestService: RequestService,
) {
    // Sends the mandatory login requests as one batch and resumes once a completion
    // has been received for every request type in it.
    suspend fun submit() = suspendCancellableCoroutine { suspendCoroutine ->
        val requests = mandatoryLoginRequests.buildRequests()
        // Kept mutable so each completion can tick off its type.
        val requestIds = requests.map { it.requestType }.toMutableList()
        val batchRequest = DefaultBatchRequest(requests)

        val listener = object : RequestCompletionListener {
            override fun onRequestCompleted(request: Request?, message: Message) {
                requestService.removeRequestListener(message.what, this)

                // A type with no pending entry makes remove return false, so stray completions are
                // ignored.
                if (requestIds.remove(message.what)) {
                    if (requestIds.isEmpty()) {
                        suspendCoroutine.resume(true)
                    }
                }
            }
        }

        requestIds.forEach {
            requestService.addRequestListener(it, listener)
        }

        // Cancellation unregisters the listener from every type.
        suspendCoroutine.invokeOnCancellation {
            requests.forEach { requestService.removeRequestListener(it.requestType, listener) }
        }

        // Sent only after the listeners are in place, so no early completion is missed.
        batchRequest.call()
    }
}
