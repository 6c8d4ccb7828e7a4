/*
 * Chooses the location sent with ad requests and reports where it came from. The priority is test
 * location, then device location, then cached location, then server location, then a fixed
 * default. The device and cache steps are skipped whenever useServerLocation is true.
 */
package misadex.support

import adcache.ConfigSource
import android.location.Location
import android.util.Pair
import app.misadex.log.AdLog
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore

internal object LocationHelper {

    @JvmStatic
    fun resolveLocation(
        useServerLocation: Boolean,
        serverLocation: Location?,
    ): Pair<Location?, ConfigSource> {
        var location: Location?
        var coordinateSource: ConfigSource

        if (MisaDexStore.getPreferences().isTestMode) {
            // In test mode the stored test location is returned even when it is null, with no
            // fallback.
            location = MisaDexStore.getPreferences().testLocation
            coordinateSource = ConfigSource.TEST
        } else {
            val adManagerLocation = AdManager.getConfig().getLocation()
            val cachedLocation = MisaDexStore.getPreferences().cachedLocation

            if (!useServerLocation) {
                if (adManagerLocation != null) {
                    coordinateSource = ConfigSource.DEVICE
                    log("Using best real location: $adManagerLocation")
                    return Pair(adManagerLocation, coordinateSource)
                }

                if (cachedLocation != null) {
                    coordinateSource = ConfigSource.CACHE
                    log("Using cached location: $cachedLocation")
                    return Pair(cachedLocation, coordinateSource)
                }
            }

            // Reached when server location was requested, or when no device or cached location
            // exists.
            if (serverLocation != null) {
                location = serverLocation
                log("Using server location: $location")
                coordinateSource = ConfigSource.SERVER
            } else {
                // This fixed fallback guarantees a non-null result outside test mode.
                location = Location("passive")
                location.latitude = 41.0
                location.longitude = -91.0
                coordinateSource = ConfigSource.DEFAULT
                log("Using default location: $location")
            }
        }

        return Pair(location, coordinateSource)
    }

    private fun log(message: String) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "[LocationHelper] $message")
    }
}
