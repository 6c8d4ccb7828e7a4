/*
 * Declares a singleton-scoped class that receives a PingerLogger and a TelephonyManager through
 * injection.
 */
package com.galvidex.textfree.call.managers

import android.telephony.TelephonyManager
import com.galvidex.common.logger.PingerLogger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneSignalManager @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val telephonyManager: TelephonyManager,
)
