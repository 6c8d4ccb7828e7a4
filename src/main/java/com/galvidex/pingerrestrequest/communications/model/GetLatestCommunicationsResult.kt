package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

/**
 * Response for the get latest communications service
 */
data class GetLatestCommunicationsResult(
        /**
         * All communications delivered in this result-set
         */
        @Json(name = "communications")
        val communications: List<CommunicationObject>,
        /**
         * pass this value to the next request (nextSince) to request the newer communications
         * after the ones delivered in this result-set
         */
        @Json(name = "nextSince")
        val nextSince: String,
        /**
         * pass this value to the next request (nextBefore) to request the older communications
         * before the ones delivered in this result-set
         */
        @Json(name = "nextBefore")
        val nextBefore: String,
        /**
         * true if there are more communications to be read
         */
        @Json(name = "moreCommunicationsAvailable")
        val moreCommunicationsAvailable: Boolean
)
