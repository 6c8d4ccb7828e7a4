package com.galvidex.textfree.call.util.googleplayservices.domain.usecases

import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import playservices.GooglePlayServicesRepository
import qualifier.ConnectionQualifier

/**
 * Check if GooglePlayServices are available on a device.
 */
class IsGooglePlayServicesAvailable @Inject constructor(
    private val googlePlayServicesRepository: GooglePlayServicesRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
)
