package com.galvidex.textfree.call.util.googleplayservices

import android.app.Application
import com.google.android.gms.common.ConnectionResult
import javax.inject.Inject

/**
 * Tells whether Google Play services can be used on this device.
 */
class GooglePlayServicesChecker @Inject constructor(
    private val googleApiAvailabilityProvider: GoogleApiAvailabilityProvider,
    private val application: Application
) {

    fun isAvailable(): Boolean =
        googleApiAvailabilityProvider.getGoogleApiAvailability().isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS
}
