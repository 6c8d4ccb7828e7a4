package com.galvidex.textfree.call.net.requests.phone

/**
 * Class which represent params for phone register request.
 *  @param isRegistering - is this first registration
 */
data class PhoneRegisterParam(
    val isRegistering: Boolean
)
