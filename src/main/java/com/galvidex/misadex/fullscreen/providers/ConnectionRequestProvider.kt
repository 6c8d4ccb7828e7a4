package com.galvidex.misadex.fullscreen.providers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.ads.fullscreen.OpenRtbFullScreenAdBase
import ad.nativeparse.AdRequest2
import ad.types.AdDimensions
import ads.request.OpenXAdRequest
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import misadex.support.DeviceInfo

class ConnectionRequestProvider : OpenRtbFullScreenAdBase() {
    private lateinit var adRequest: OpenXAdRequest
    override fun onReady() {
        // Built from the full track id. getAdRequest before onReady throws, because the field is
        // lateinit.
        adRequest = OpenXAdRequest(multiPartTrackId.fullTrackId).apply {
            advertisingId = MisaDexStore.getInstance().advertisingId
            isLimitAdTracking = MisaDexStore.getInstance().isLimitAdTracking
            // appName holds the device type from DeviceInfo, not the app's label.
            appName = DeviceInfo.getDeviceType(applicationContext)
            appBundle = applicationContext.packageName
            setAdFormat("3,5")
            country = AdManager.getCountryCode()
            ipAddress = AdManager.getPublisherId()
            addOpenRtb(adInfo)
            setAdSize(AdDimensions.FULL_SCREEN_AD_WIDTH, AdDimensions.FULL_SCREEN_AD_HEIGHT)
            // Reports "carrier" only when an active network exists and it is not Wi-Fi. With no
            // active network, "wifi" is reported.
            network = config.applicationContext.run {
                val info: NetworkInfo? = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                if (info != null && info.type != ConnectivityManager.TYPE_WIFI) "carrier" else "wifi"
            }
        }
    }

    override fun getAdRequest(): AdRequest2 {
        return adRequest
    }
}
