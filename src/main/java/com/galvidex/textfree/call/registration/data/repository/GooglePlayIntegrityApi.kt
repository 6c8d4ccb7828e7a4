/*
 * Requests a Play Integrity token as a suspend call by turning the task's success, failure and
 * cancel listeners into a single coroutine resume. Each request carries a fresh nonce built from
 * the credential's hash and the current time. Failures are not thrown but returned as strings
 * starting with "error:", and cancellation returns an empty string, so callers must inspect the
 * returned text.
 */
package com.galvidex.textfree.call.registration.data.repository

import android.util.Base64
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityServiceException
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger2

class GooglePlayIntegrityApi @Inject constructor(
    private val integrityManager: IntegrityManager,
    private val systemTimeProvider: SystemTimeProvider,
) {
    /**
     * Returns the token on success. An IntegrityServiceException gives "error:" plus its numeric
     * code, any other failure gives "error:" plus the exception message, and a cancelled task
     * gives an empty string.
     */
    suspend fun requestIntegrityToken(userCredential: String?): String {
        return suspendCancellableCoroutine { emitter ->
            val nonce = computeNonce(userCredential)
            val tokenTask = integrityManager.requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build())
            tokenTask.addOnSuccessListener {
                Logger2.log("PlayIntegrity token received")
                emitter.resume(tokenTask.result.token())
            }.addOnFailureListener {
                if (it is IntegrityServiceException) {
                    val errorCode = it.errorCode
                    Logger2.log("PlayIntegrity error: ${tokenTask.exception?.cause} and error code $errorCode")
                    emitter.resume("error:$errorCode")
                } else {
                    Logger2.log("PlayIntegrity error: ${tokenTask.exception?.cause}")
                    emitter.resume("error:${it.message}")
                }
            }.addOnCanceledListener {
                Logger2.log("Play Integrity task cancelled")
                emitter.resume("")
            }
        }
    }

    /**
     * Joins the credential's hashCode (0 for null) with the time in milliseconds. For example,
     * hash 42 at time 1000 gives "421000", which is then Base64 encoded with no padding or line
     * breaks.
     */
    private fun computeNonce(userCredential: String?): String {
        // Create a unique nonce based on the credential and the current timestamp
        val nonceData = "${userCredential.hashCode()}${systemTimeProvider.currentTimeMillis()}".toByteArray(Charsets.UTF_8)

        // Encode the byte array to enforce it being URL safe
        return Base64.encodeToString(nonceData, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
