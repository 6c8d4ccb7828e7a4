package com.galvidex.textfree.call.carrier

import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import java.io.IOException
import javax.inject.Inject

/**
 * Gives the phone number of the device's own carrier line: the one stored in the profile, else the
 * one the SIM reports.
 */
class CarrierNumberProvider @Inject constructor(
    private val profile: UserProfile,
    private val phoneNumberHelper: PhoneNumberHelper,
) {

    /**
     * The carrier number, or null when the profile has none and the SIM gives none (no permission
     * to read it, no SIM, or more than one active SIM).
     */
    fun getCarrierNumber(): String? {
        profile.carrierNumber?.takeIf { it.isNotBlank() }?.let { return it }
        return try {
            phoneNumberHelper.getDevicePhoneNumber(false)
        } catch (e: SecurityException) {
            null
        } catch (e: IOException) {
            null
        }
    }

    /** The area code of [getCarrierNumber], or an empty string when there is none. */
    fun getCarrierAreaCode(): String = phoneNumberHelper.getAreaCode(getCarrierNumber())
}
