/*
 * Works out a two-letter uppercase country code once per instance. It prefers the SIM country and
 * otherwise uses the country of the first configured locale.
 */
package com.galvidex.utilities.preferences

import android.content.Context
import android.telephony.TelephonyManager

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
open class DefaultDevicePreferences @Inject constructor(
    private val context: Context
) {

    private val deviceCountryCode by lazy {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .simCountryIso
            .run {
                // A null or non-two-character SIM value falls back to the locale country.
                if (this?.length != 2) {
                    context.resources.configuration.locales[0].country
                } else {
                    this
                }
            }.uppercase(Locale.ROOT)
    }

    private val lazyCountryCode: String
        get() = deviceCountryCode

    open fun getCountryCode(): String = lazyCountryCode
}
