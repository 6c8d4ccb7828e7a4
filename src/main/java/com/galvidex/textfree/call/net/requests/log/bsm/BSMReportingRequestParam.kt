package com.galvidex.textfree.call.net.requests.log.bsm

import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest.TrackingEventType

/**
 * Class which represent params for bsm api requests
 */
data class BSMReportingRequestParam(
    val trackingEventType: TrackingEventType,
    val bsmThreadId: String,
    val bsmMessageId: String
)
