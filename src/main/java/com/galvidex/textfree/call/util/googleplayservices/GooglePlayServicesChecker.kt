package com.galvidex.textfree.call.util.googleplayservices

import android.app.Application
import com.google.android.gms.common.ConnectionResult
import javax.inject.Inject
import playservices.PlayServicesListener

/**
 * Tells whether Google Play services can be used on this device.
 */
class GooglePlayServicesChecker @Inject constructor(
    private val googleApiAvailabilityProvider: GoogleApiAvailabilityProvider,
    private val application: Application
) {

    fun isAvailable(): Boolean =
        googleApiAvailabilityProvider.getGoogleApiAvailability().isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS

    /** Tells [listener] the availability check's result code, as available or unavailable. */
    fun check(listener: PlayServicesListener) {
        val resultCode = googleApiAvailabilityProvider.getGoogleApiAvailability().isGooglePlayServicesAvailable(application)
        if (resultCode == ConnectionResult.SUCCESS) listener.onAvailable(resultCode) else listener.onUnavailable(resultCode)
    }
}
