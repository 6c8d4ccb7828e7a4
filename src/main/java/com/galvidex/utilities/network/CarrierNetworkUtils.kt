package com.galvidex.utilities.network

import android.content.Context
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import javax.inject.Inject

/**
 * Reads what the telephony service reports about the SIM operator and the cellular network.
 */
class CarrierNetworkUtils @Inject constructor(
    private val context: Context,
) {

    private val telephonyManager: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /**
     * The network operator's name, or "" when there is none. With stripCharacters, everything but
     * letters, digits and spaces is removed.
     */
    fun getCarrierName(stripCharacters: Boolean = false): String {
        val name = telephonyManager?.networkOperatorName.orEmpty()
        return if (stripCharacters) name.replace(Regex("[^\\p{L}\\p{N} ]"), "").trim() else name
    }

    /**
     * True when the device is registered on a cellular network (service state in service), as far
     * as the telephony service reports it.
     */
    fun isCarrierNetworkAvailable(): Boolean {
        val tm = telephonyManager ?: return false
        if (tm.simState != TelephonyManager.SIM_STATE_READY) return false
        return try {
            tm.serviceState?.state == ServiceState.STATE_IN_SERVICE
        } catch (e: SecurityException) {
            tm.networkOperator.isNotEmpty()
        }
    }

    /**
     * Operator name, MCC+MNC and SIM country, for logs.
     */
    fun getCarrierBasicInfo(): Map<String, String> {
        val tm = telephonyManager
        return mapOf(
            "carrierName" to getCarrierName(),
            "networkOperator" to tm?.networkOperator.orEmpty(),
            "simOperator" to tm?.simOperator.orEmpty(),
            "simCountry" to tm?.simCountryIso.orEmpty(),
        )
    }

    /**
     * The countries of the network and of the SIM, and whether the device is roaming.
     */
    fun getCarrierLocationInfo(): Map<String, String> {
        val tm = telephonyManager
        return mapOf(
            "networkCountry" to tm?.networkCountryIso.orEmpty(),
            "simCountry" to tm?.simCountryIso.orEmpty(),
            "roaming" to (tm?.isNetworkRoaming ?: false).toString(),
        )
    }
}
