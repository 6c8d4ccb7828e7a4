/*
 * Returns a new GetProfile on every get() call and needs no dependencies.
 */
package com.galvidex.common.net.requests.settings

import javax.inject.Inject
import javax.inject.Provider

class GetProfileProvider @Inject constructor(
) : Provider<GetProfile> {
    override fun get(): GetProfile {
        return GetProfile()
    }
}
