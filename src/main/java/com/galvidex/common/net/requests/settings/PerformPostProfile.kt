/*
 * Runs a profile POST inside a suspend function and resumes with the converted result or with any
 * exception thrown by the call.
 */
package com.galvidex.common.net.requests.settings

import app.requests.RequestResult
import app.requests.toRequestResult
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class PerformPostProfile @Inject constructor(private val postProfileRequestBody: PostProfileRequestBody) {
    suspend fun sendPostProfile(param: Set<RequestField<*>>): RequestResult =
        suspendCoroutine { continuation ->
            try {
                // The block runs immediately on the coroutine's current thread, so call() blocks
                // whatever dispatcher the caller uses.
                continuation.resume(PostProfileRequest(postProfileRequestBody, param).call().toRequestResult())
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
}
