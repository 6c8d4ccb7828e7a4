/*
 * Routes the result of a send-message request back into PingerCommunicationsModel. On success, the
 * typed response, conversation item, callback, text and the model's message gateway go to
 * handleSendSuccess. On failure, server errors are first logged to analytics, then handleSendError
 * runs.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.beans.ConversationItem
import messaging.SendMessageRequest
import requests.ErrorResponse
import requests.RequestCallback
import requests.RequestResponse

internal class SendMessageCallback(
    private val model: PingerCommunicationsModel,
    private val conversationItem: ConversationItem,
    private val callback: BsmCallback?,
    private val text: String?): RequestCallback {

        override fun onSuccess(response: RequestResponse?) {
            val sendMessageResponse = response as SendMessageRequest.Response
            model.handleSendSuccess(sendMessageResponse, conversationItem, callback, model.messageGateway, text)
        }

        override fun onFailure(error: ErrorResponse?) {
            // Only server errors produce the analytics event; other failures skip it.
            if (model.dataWarehouseLogUtil.isServerError(error)) {
                model.analytics.event("Server Error").into(AnalyticsProviderId)
                    .param("Server Error", "Send Message").log()
            }
            // With a null error nothing is handled, so the callback is never told about the
            // failure.
            error?.let { model.handleSendError(conversationItem, callback, it, model.messageGateway) }
        }
}
