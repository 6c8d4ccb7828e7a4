/*
 * Builds BSM reporting requests for the logging layer, attaching the click URL only when it has
 * visible text and otherwise using the request form without a URL.
 */
package com.galvidex.textfree.call.net.factories

import com.galvidex.textfree.call.logging.BsmReportingRequestFactory
import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerBSMReportingRequestFactory @Inject constructor() : BsmReportingRequestFactory {

    override fun createBsmReportingRequest(
        trackingEventType: BSMReportingRequest.TrackingEventType,
        backendId: String,
        threadId: String,
        clickUrl: String?,
    ):
        BSMReportingRequest {
        // A null, empty or whitespace-only clickUrl falls through to the constructor without a
        // URL, so " " gives the same request as null.
        return clickUrl?.takeIf { it.isNotBlank() }?.let { url ->
            BSMReportingRequest(
                trackingEventType,
                threadId,
                backendId,
                url,
            )
        } ?: BSMReportingRequest(trackingEventType, threadId, backendId)
    }
}
