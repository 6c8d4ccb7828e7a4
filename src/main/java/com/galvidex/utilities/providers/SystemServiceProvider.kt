package com.galvidex.utilities.providers

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This class is responsible for getting system services.
 */
@Singleton
class SystemServiceProvider @Inject constructor(private val context: Context) {

    /** Gets and returns the ConnectivityManager. */
    fun getConnectivityManager(): ConnectivityManager {
        // A null service fails the cast with an exception instead of returning null.
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /** Gets and returns the telephony manager */
    fun getTelephonyManager(): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Gets and returns the WifiManager from the application context.
     */
    fun getWifiManager(): WifiManager {
        // Taken from the application context so the manager never holds on to an activity context.
        return context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
