/*
 * Implements AttestationClient on top of SafetyNetAttestationApi. It repeats the request after a
 * growing pause until one succeeds or the attempt limit is reached, and returns the last result
 * whether or not it succeeded.
 */
package com.galvidex.textfree.call.registration.data.repository

import javax.inject.Inject
import kotlinx.coroutines.delay
import attestation.AttestationClient
import attestation.AttestationResult
import attestation.AttestationStatus

internal class AttestationRepositoryImpl @Inject constructor(
    private val safetyNetApi: SafetyNetAttestationApi
) : AttestationClient {

    override suspend fun getAttestation(userCredential: String): AttestationResult {
        var attempt = 1
        var retryDelay = ATTESTATION_START_DELAY
        var result = safetyNetApi.requestAttestation(userCredential)

        // Retry failed attempts, doubling the delay each time up to ATTESTATION_MAX_DELAY
        while (attempt != ATTESTATION_MAX_RETRY && result.status != AttestationStatus.SUCCESS) {
            attempt++
            delay(retryDelay)
            // With these constants the waits are 100 ms and then 200 ms, so the 1000 ms cap is
            // never reached.
            retryDelay = (retryDelay * 2.0).toLong().coerceAtMost(ATTESTATION_MAX_DELAY)
            result = safetyNetApi.requestAttestation(userCredential)
        }

        return result
    }

    private companion object {
        const val ATTESTATION_START_DELAY = 100L // 0.1 seconds
        const val ATTESTATION_MAX_DELAY = 1000L
        /**
         * The first request counts toward this limit, so at most three calls are made.
         */
        const val ATTESTATION_MAX_RETRY = 3
    }
}
