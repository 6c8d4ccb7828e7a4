package com.galvidex.textfree.call.net.requests.phone

import javax.inject.Inject
import javax.inject.Provider

/**
 * Creates a new request on each call.
 */
class GetNumberProvider @Inject constructor() : Provider<GetNumberRequest> {
    /**
     * A fresh instance on every call, so request state is never shared.
     */
    override fun get(): GetNumberRequest {
        return GetNumberRequest()
    }
}
