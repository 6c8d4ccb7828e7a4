/*
 * Maps the numeric code of a network error onto a SwitchDeviceAndUserAuthErrorReason and wraps it
 * in the exception that the repository returns inside Result.Error. The mapping is a plain lookup
 * with no state, so one instance can serve every call.
 */
package com.galvidex.textfree.call.switchdeviceanduserauth

import app.network.error.NetworkError
import javax.inject.Inject

internal class SwitchDeviceAndUserAuthResponseErrorConvertor @Inject constructor() {
    @Suppress("MagicNumber")
    fun convert(error: NetworkError?): SwitchDeviceAndUserAuthException {
        // A null error or any unlisted code falls to GENERIC_ERROR. For example, code 606 yields
        // ERROR_SET_ONLY_UDID_OR_PINGERUIDS, while 604 yields GENERIC_ERROR.
        val reason = when (error?.code) {
            5 -> SwitchDeviceAndUserAuthErrorReason.ERROR_INVALID_PARAM
            100 -> SwitchDeviceAndUserAuthErrorReason.ERROR_MISSING_PARAM
            106 -> SwitchDeviceAndUserAuthErrorReason.ERROR_DENIED_ABUSE_DETECTOR
            119 -> SwitchDeviceAndUserAuthErrorReason.ERROR_INVALID_CREDENTIALS
            133 -> SwitchDeviceAndUserAuthErrorReason.ERROR_NO_ACCOUNT_FOR_NETWORK_INFO
            200 -> SwitchDeviceAndUserAuthErrorReason.ERROR_RECAPTCHA_NEEDED
            250 -> SwitchDeviceAndUserAuthErrorReason.ERROR_NO_ACCOUNT_FOR_DEVICE
            602 -> SwitchDeviceAndUserAuthErrorReason.ERROR_INVALID_CREDENTIALS_SPECIAL
            609 -> SwitchDeviceAndUserAuthErrorReason.ERROR_USER_UPGRADED_FROM_TF
            5025 -> SwitchDeviceAndUserAuthErrorReason.ERROR_CMPN_WITHOUT_ASSIGNED_NO
            144 -> SwitchDeviceAndUserAuthErrorReason.ERROR_INVALID_ACCOUNT_TYPE
            145 -> SwitchDeviceAndUserAuthErrorReason.ERROR_NO_ACCOUNT_FOR_EMAIL
            605 -> SwitchDeviceAndUserAuthErrorReason.ERROR_NOT_ALLOWED_LOGIN
            606 -> SwitchDeviceAndUserAuthErrorReason.ERROR_SET_ONLY_UDID_OR_PINGERUIDS
            607 -> SwitchDeviceAndUserAuthErrorReason.ERROR_SET_IDFV_OR_UUID
            else -> SwitchDeviceAndUserAuthErrorReason.GENERIC_ERROR
        }
        // The exception is returned rather than thrown, so the caller decides how to surface it.
        return SwitchDeviceAndUserAuthException(reason)
    }
}
