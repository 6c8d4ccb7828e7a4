/*
 * Builds a new two-item request list on each call: a profile request first, then a number request
 * with the class's REQUEST_TYPE.
 */
package com.galvidex.textfree.call.login.domain.usecases

import com.galvidex.common.net.requests.BaseUrlRequest
import com.galvidex.common.net.requests.settings.GetProfile
import com.galvidex.textfree.call.net.requests.phone.GetNumberRequest
import javax.inject.Inject

class GetMandatoryLoginRequests @Inject constructor() {

    fun buildRequests(): List<BaseUrlRequest> = buildList {
        add(GetProfile())
        // Only the number request gets isSuppressed set; the profile request keeps its defaults.
        add(GetNumberRequest(GetNumberRequest.REQUEST_TYPE).apply { isSuppressed = true })
    }
}
