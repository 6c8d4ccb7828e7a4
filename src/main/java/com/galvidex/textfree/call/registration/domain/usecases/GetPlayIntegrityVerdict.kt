/*
 * Fetches a Play Integrity verdict string by handing the optional email straight to the
 * repository.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import javax.inject.Inject
import registration.PlayIntegrityRepository

class GetPlayIntegrityVerdict @Inject constructor(private val playIntegrityRepository: PlayIntegrityRepository) {

    suspend fun getVerdict(email: String?): String = playIntegrityRepository.getIntegrityVerdict(email)
}
