package com.galvidex.textfree.call.net.requests.providers

import com.galvidex.textfree.call.net.requests.account.AccountRequest
import javax.inject.Inject

class GetObriTraRequestProvider @Inject constructor() {

    /**
     * Returns a new AccountRequest on each call; none is reused.
     */
    fun createGetObriTraRequest(): AccountRequest {
        return AccountRequest()
    }
}
