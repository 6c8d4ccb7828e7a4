package com.galvidex.textfree.call.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Location
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.permissions.PermissionChecker
import com.google.android.gms.location.FusedLocationProviderClient
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the device's last known location, taken from the fused location provider while a location
 * permission is granted, and hands it out for a week.
 */
@Singleton
class PingerLocationManager @Inject constructor(
    private val application: Application,
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val permissionChecker: PermissionChecker,
    private val pingerLogger: PingerLogger
) {

    /**
     * Stored locations are kept under this exact file name, so locations saved before stay readable.
     */
    private val locationPreferences by lazy {
        application.getSharedPreferences(SP_LOCATION_NAME, Context.MODE_PRIVATE)
    }

    private fun hasLocationPermission(): Boolean =
        permissionChecker.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
            permissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Asks the provider for its last known location and stores it. Does nothing without a location
     * permission, and keeps the stored location when the provider has none.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdate() {
        if (!hasLocationPermission()) {
            return
        }
        fusedLocationProviderClient.lastLocation
            .addOnSuccessListener { location -> location?.let { setLocation(it) } }
            .addOnFailureListener { pingerLogger.logInfo("Location update failed: ${it.message}") }
    }

    fun onLocationPermissionGranted() {
        requestLocationUpdate()
    }

    /**
     * The last stored location, or null if there is none or it is older than a week.
     */
    fun getLocation(): Location? {
        var location: Location? = null
        // The provider key marks that a location was ever stored.
        if (locationPreferences.contains(SPK_PROVIDER) &&
            System.currentTimeMillis() - locationPreferences.getLong(SPK_TIMESTAMP, 0) < TIMEOUT_EXPIRATION
        ) {
            location = Location(locationPreferences.getString(SPK_PROVIDER, null)).apply {
                latitude = locationPreferences.getFloat(SPK_LAT, 0f).toDouble()
                longitude = locationPreferences.getFloat(SPK_LON, 0f).toDouble()
            }
        }
        pingerLogger.logInfo("Inquire Location: $location")
        return location
    }

    private fun setLocation(location: Location) {
        locationPreferences.edit()
            .putString(SPK_PROVIDER, location.provider)
            .putFloat(SPK_LAT, location.latitude.toFloat())
            .putFloat(SPK_LON, location.longitude.toFloat())
            .putLong(SPK_TIMESTAMP, System.currentTimeMillis())
            .apply()
        // Listeners registered for 1035 receive the new Location in obj.
        RequestService.getInstance().sendMessage(1035, location)
        pingerLogger.logInfo(
            "Provider: ${location.provider}; New coordinates: latitude: ${location.latitude}; longitude: ${location.longitude}"
        )
    }

    private companion object {
        const val TIMEOUT_EXPIRATION = 7L * 24 * 60 * 60 * 1000 // 7 days
        const val SP_LOCATION_NAME = "com.galvidex.textfree.settings.locaiton"
        const val SPK_LAT = "lat"
        const val SPK_LON = "long"
        const val SPK_PROVIDER = "provider"
        const val SPK_TIMESTAMP = "timestamp"
    }
}
