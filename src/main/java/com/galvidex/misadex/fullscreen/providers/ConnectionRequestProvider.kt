/*
 * Builds an OpenX request for a full-screen slot from the raw track id in onReady and returns it
 * from getAdPayload. The request is filled with device, app, country, size and network fields.
 */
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
        // Built from the full track id. getAdPayload before onReady throws, because the field is
        // lateinit.
        adRequest = OpenXAdRequest(tracker.raw).apply {
            // The advertising id and the limit-tracking flag are read from the store each time
            // onReady runs.
            setAdvertisingId(MisaDexStore.getInstance().advertisingId)
            setLimitAdTracking(MisaDexStore.getInstance().isLimitAdTracking)
            setAppName(DeviceInfo.getAppName(appContext))
            setAppBundle(appContext.packageName)
            setAdFormat("3,5")
            setCountry(AdManager.getCountryCode())
            setIpAddress(AdManager.getPublisherId())
            addOpenRtb(adInfo2)
            setAdSize(AdDimensions.fullScreenAdWidth, AdDimensions.fullScreenAdHeight)
            // The network label comes from the active network. No active network gives "wifi", a
            // Wi-Fi network gives "wifi", and any other type, such as mobile data, gives
            // "carrier".
            setNetwork(appContext.run {
                val info: NetworkInfo? = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                if (info != null && info.type != ConnectivityManager.TYPE_WIFI) "carrier" else "wifi"
            })
        }
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
