/*
 * Turns a callback-based profile request into a suspending call. It registers a one-shot
 * completion listener under id 1021, sends the "get_profile" request and suspends until the
 * listener fires. The listener is removed when the request completes or when the coroutine is
 * cancelled.
 */
package com.galvidex.common.profile.usecase

import android.os.Message
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.net.PingerRequestProvider
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SyncProfileWithServer @Inject constructor(
    private val pingerRequestProvider: PingerRequestProvider,
    private val requestService: RequestService
) {

    suspend fun syncProfile(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val requestCompletionListener = object : RequestCompletionListener {
                override fun onRequestCompleted(request: Request?, msg: Message?) {
                    // The listener removes itself before resuming, so later completions under the
                    // same id do not reach it.
                    requestService.unregisterListener(1021, this)
                    // Always resumes with true, whatever the request or message holds, so the
                    // result reports completion rather than its outcome.
                    continuation.resume(true)
                }
            }

            // The listener is registered before the request goes out, so a completion that follows
            // the call is not missed.
            requestService.registerListener(1021, requestCompletionListener)
            continuation.invokeOnCancellation {
                requestService.unregisterListener(1021, requestCompletionListener)
            }

            pingerRequestProvider.callRequest("get_profile")
        }
    }
}
