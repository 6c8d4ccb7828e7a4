/*
 * Wraps a GetConversationsResult under data while extending RequestError.
 */
package com.galvidex.pingerrestrequest.conversations.model

import app.network.error.RequestError

data class GetConversationsResponse(val data: GetConversationsResult) : RequestError()
