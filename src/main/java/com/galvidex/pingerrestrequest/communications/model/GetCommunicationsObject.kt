package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

/**
 * Response for the get communications since service
 */
data class GetCommunicationsObject(
        /**
         * All communications delivered in this result-set
         */
        @Json(name = "communications")
        val communications: List<CommunicationObject>,
        /**
         * pass this value to the next request (nextSince) to request the communications after
         * the ones delivered in this result-set
         */
        @Json(name = "nextSince")
        val nextSince: String,
        /**
         * true if there are more communications to be read
         */
        @Json(name = "moreCommunicationsAvailable")
        val moreCommunicationsAvailable: Boolean
)
