/*
 * Turns the Play Services availability code for the application into a
 * GooglePlayServicesConnectionResult. checkAvailability asks GoogleApiAvailability for the code,
 * and toConnectionResult maps it, logging any code that is neither success nor update-required.
 */
package com.galvidex.textfree.call.util.googleplayservices.data.repository

import android.app.Application
import com.google.android.gms.common.ConnectionResult
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider
import javax.inject.Inject
import playservices.GooglePlayServicesConnectionResult
import playservices.GooglePlayServicesRepository

internal class LocalGooglePlayServicesRepository @Inject constructor(
    private val googleApiAvailabilityProvider: GoogleApiAvailabilityProvider,
    private val application: Application,
    private val pingerLogger: PingerLogger
) : GooglePlayServicesRepository {

    /**
     * Every code other than the two matched here, such as SERVICE_MISSING or SERVICE_DISABLED,
     * collapses to NOT_AVAILABLE, so callers cannot tell those cases apart.
     */
    private fun toConnectionResult(resultCode: Int) = when (resultCode) {
        ConnectionResult.SUCCESS -> GooglePlayServicesConnectionResult.AVAILABLE
        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> GooglePlayServicesConnectionResult.UPDATE_REQUIRED
        else -> {
            // The raw code is logged here because it is lost once mapped.
            pingerLogger.logInfo("GooglePlayService not ready: $resultCode")
            GooglePlayServicesConnectionResult.NOT_AVAILABLE
        }
    }

    override suspend fun checkAvailability(): GooglePlayServicesConnectionResult = toConnectionResult(
        googleApiAvailabilityProvider.getGoogleApiAvailability().isGooglePlayServicesAvailable(application)
    )
}
