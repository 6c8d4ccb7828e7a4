/*
 * Fetches the user's subscriptions with a "get_subscriptions" request. It stores them through
 * SubscriptionsDao, sends the response on via RequestService under message code 2181, and returns
 * their product ids. A failed result or an unexpected response type gives an empty list and leaves
 * the DAO untouched.
 */
package com.galvidex.textfree.call.subscriptions.data.repository

import com.galvidex.common.messaging.RequestService
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.subscriptions.model.GetSubscriptionsResponse
import com.galvidex.textfree.call.billing.SubscriptionsDao
import javax.inject.Inject
import list.StringListLoader

class SubscriptionsRequestServiceRepo @Inject constructor(private val prrRequestProvider: PRRRequestProvider, private val subscriptionsDao: SubscriptionsDao, private val requestService: RequestService) : StringListLoader {

    override suspend fun loadStrings(): List<String> {
        val subscriptions = mutableListOf<String>()
        val result = prrRequestProvider.executeRequest("get_subscriptions")
        if (result is RequestResult.SuccessResult) {
            val successResult = result.response
            if (successResult is GetSubscriptionsResponse) {
                // The DAO is updated before the message is sent, so it already holds the new list
                // by then.
                subscriptionsDao.updateSubscriptions(successResult.data.subscriptions)
                subscriptions.addAll(successResult.data.subscriptions.map { it.productId })
                requestService.sendMessage(2181, successResult)
            }
        }
        return subscriptions
    }
}
