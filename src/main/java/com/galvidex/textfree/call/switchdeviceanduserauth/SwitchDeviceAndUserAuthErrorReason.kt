/*
 * Lists the failure reasons that a switch device and user auth call can end with. GENERIC_ERROR
 * covers any server code that the convertor does not map.
 */
package com.galvidex.textfree.call.switchdeviceanduserauth

/**
 * Enum reasons indicating errors caused by switch device and user auth request execution.
 */
enum class SwitchDeviceAndUserAuthErrorReason {
    ERROR_INVALID_PARAM,
    ERROR_MISSING_PARAM,
    ERROR_DENIED_ABUSE_DETECTOR,
    ERROR_INVALID_CREDENTIALS,
    ERROR_INVALID_ACCOUNT_TYPE,
    ERROR_NO_ACCOUNT_FOR_EMAIL,
    ERROR_RECAPTCHA_NEEDED,
    ERROR_NO_ACCOUNT_FOR_DEVICE,
    ERROR_INVALID_CREDENTIALS_SPECIAL,
    ERROR_NOT_ALLOWED_LOGIN,
    @Suppress("ConstructorParameterNaming")
    ERROR_SET_ONLY_UDID_OR_PINGERUIDS,
    ERROR_SET_IDFV_OR_UUID,
    ERROR_USER_UPGRADED_FROM_TF,
    ERROR_NO_ACCOUNT_FOR_NETWORK_INFO,
    ERROR_CMPN_WITHOUT_ASSIGNED_NO,
    /**
     * This is the fallback reason, and it is also used when there is no error object at all.
     */
    GENERIC_ERROR
}
