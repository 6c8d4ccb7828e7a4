package com.galvidex.textfree.call.registration.domain.usecases

import com.galvidex.textfree.call.net.requests.account.GetRegisteredPhoneRequest
import javax.inject.Inject

/**
 * Use case for requesting the registered phone number.
 */
class RequestRegisteredPhoneNumber @Inject constructor() {

    /**
     * Sends a request to get the registered phone number.
     */
    fun sendRequest() {
        // Builds a new request on each call and returns nothing to the caller.
        GetRegisteredPhoneRequest(false).enqueue()
    }
}
