/*
 * Response wrapper that holds a GetLatestCommunicationsResult as data and extends RequestError.
 */
package com.galvidex.pingerrestrequest.communications.model

import app.network.error.RequestError

class GetLatestCommunicationsResponse(
    val data: GetLatestCommunicationsResult
) : RequestError()
