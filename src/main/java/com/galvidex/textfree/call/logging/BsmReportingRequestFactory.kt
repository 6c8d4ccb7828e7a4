package com.galvidex.textfree.call.logging

import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest

/**
 * Simple factory to support providing instances of type [BSMReportingRequest].
 */
interface BsmReportingRequestFactory {

    /**
     * Creates an implementation of type [BSMReportingRequest] initialized with the data parameters sent.
     */
    fun createBsmReportingRequest(
        trackingEventType: BSMReportingRequest.TrackingEventType,
        backendId: String,
        threadId: String,
        clickUrl: String? = null,
    ): BSMReportingRequest

}
