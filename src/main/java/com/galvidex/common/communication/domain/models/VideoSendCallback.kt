/*
 * Finishes a video message sent from one uploaded file. On success it reports full progress and
 * passes the single upload URL to the model's handleSendResponse. On failure it logs server errors
 * and hands the message to markSendFailed.
 */
package com.galvidex.common.communication.domain.models

import com.galvidex.textfree.call.beans.ConversationItem
import requests.RequestError
import requests.RequestListener
import requests.RequestResponse
import com.galvidex.pingerrestrequest.message.SendMessageRequest
import tracking.LogDestinations
import upload.BaseUploadRequest

class VideoSendCallback(
    private val uploadResponse: BaseUploadRequest<*>.Response,
    private val model: PingerVideoCommunicationsModel,
    private val conversationId: Long,
    private val conversationItem: ConversationItem) : RequestListener {

    override fun onRequestCompleted(response: RequestResponse?) {
        // A one-element array, so handleSendResponse uses this URL for the link entry.
        val mediaUrls = arrayOf(uploadResponse.mediaUrl)
        model.progressHelper.updateProgress(100, 60, 100, conversationId)
        model.handleSendResponse(mediaUrls, response as SendMessageRequest.Response, conversationItem, model.sendMessageGateway)
    }

    override fun onRequestFailed(error: RequestError?) {
        if (model.dataWarehouseLogUtil.isServerError(error)) {
            model.analytics.event("Server Error")
                .into(LogDestinations.DEFAULT)
                .param("Server Error", "Send Message")
                .log()
        }
        // A null error leaves the message state and stored progress unchanged.
        error?.let {
            model.markSendFailed(conversationItem, error)
        }
    }
}
