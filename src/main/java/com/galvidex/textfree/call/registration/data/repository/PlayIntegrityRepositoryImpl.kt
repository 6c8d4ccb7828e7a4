/*
 * Retries the Play Integrity request with growing delays while it reports one of a few error
 * codes, and returns the last result string unchanged.
 */
package com.galvidex.textfree.call.registration.data.repository

import javax.inject.Inject
import kotlinx.coroutines.delay
import registration.PlayIntegrityRepository

class PlayIntegrityRepositoryImpl @Inject constructor(private val googlePlayIntegrityApi: GooglePlayIntegrityApi) : PlayIntegrityRepository {
    override suspend fun getIntegrityVerdict(userCredential: String?): String {
        var count = 1
        var delayTime = 5000L
        var playVerdict = googlePlayIntegrityApi.requestIntegrityToken(userCredential)
        // Makes at most three requests, waiting 5000 ms before the second and 10000 ms before the
        // third, so the 25000 ms cap is never reached at this count.
        while (count != 3 && isRetryableError(playVerdict)) {
            count++
            delay(delayTime)
            delayTime = (delayTime * 2.0).toLong().coerceAtMost(25000L)
            playVerdict = googlePlayIntegrityApi.requestIntegrityToken(userCredential)
        }
        return playVerdict
    }

    /**
     * Matches substrings of the "error:" strings built by requestIntegrityToken, so other codes
     * and the empty cancel result are never retried.
     */
    private fun isRetryableError(playVerdict: String): Boolean {
        return playVerdict.contains("error:-17") || playVerdict.contains("error:-12") || playVerdict.contains("error:-100")
    }
}
