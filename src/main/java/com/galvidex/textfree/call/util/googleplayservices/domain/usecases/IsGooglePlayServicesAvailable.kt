/*
 * Reduces the repository's three-way availability result to a Boolean, running the check on the
 * dispatcher injected under ConnectionQualifier.
 */
package com.galvidex.textfree.call.util.googleplayservices.domain.usecases

import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import playservices.GooglePlayServicesConnectionResult
import playservices.GooglePlayServicesRepository
import qualifier.ConnectionQualifier

/**
 * Check if GooglePlayServices are available on a device.
 */
class IsGooglePlayServicesAvailable @Inject constructor(
    private val googlePlayServicesRepository: GooglePlayServicesRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {

    suspend operator fun invoke(): Boolean = withContext(ioDispatcher) {
        // UPDATE_REQUIRED counts as false, the same as NOT_AVAILABLE; only AVAILABLE yields true.
        googlePlayServicesRepository.checkAvailability() == GooglePlayServicesConnectionResult.AVAILABLE
    }
}
