package com.galvidex.textfree.call.net.requests.providers

import com.galvidex.textfree.call.net.requests.account.ObriTraRequest
import javax.inject.Inject

class GetObriTraRequestProvider @Inject constructor() {

    /**
     * Returns a new ObriTraRequest on each call; none is reused.
     */
    fun createGetObriTraRequest(): ObriTraRequest {
        return ObriTraRequest()
    }
}
