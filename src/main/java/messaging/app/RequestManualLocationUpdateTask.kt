package messaging.app

import messaging.app.if0
import messaging.app.vd_2
import com.braze.Braze

class RequestManualLocationUpdateTask(private val braze: Braze) : () -> Unit {
    override fun invoke() {
        val locationManager = (braze.udm as if0).y
        val locationApiWrapper = locationManager.b
        // The callback is created even when the location API is absent and no request follows.
        val manualLocationUpdateCallback = vd_2(locationManager)
        // The location API may be absent; then no update is requested.
        locationApiWrapper.a?.requestSingleLocationUpdate(manualLocationUpdateCallback)
    }
}
