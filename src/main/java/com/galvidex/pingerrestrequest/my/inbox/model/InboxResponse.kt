package com.galvidex.pingerrestrequest.my.inbox.model

import app.network.error.RequestError

/**
 * Carries the parsed inbox summary of a successful inbox request.
 */
data class InboxResponse(val data: GetMyInboxResult) : RequestError()
