/*
 * Supplies device details for the DeviceInformation contract, reading the model from Build and
 * taking the rest from injected carrier, network and persistent-preference helpers. It is a
 * singleton, and each call reads its source afresh rather than caching a value.
 */
package com.galvidex.common.util

import android.os.Build
import app.device2.DeviceInformation
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import com.galvidex.utilities.network.CarrierNetworkUtils
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AndroidDeviceInformation @Inject constructor(
    private val networkUtils: NetworkUtils,
    private val carrierNetworkUtils: CarrierNetworkUtils,
    private val persistentCommunicationPreferences: PersistentCommunicationPreferences,
) : DeviceInformation {
    override fun getCarrierName(): String {
        return carrierNetworkUtils.getCarrierName()
    }

    override fun getDeviceModel(): String {
        return Build.MODEL
    }

    override fun isTablet(): Boolean {
        return networkUtils.isNetworkConnected()
    }

    /**
     * Returns the last connection type saved in persistent preferences, not a live reading of the
     * current network.
     */
    override fun getConnectionType(): Int {
        return persistentCommunicationPreferences.getLastConnectionType()
    }
}
