/*
 * Runs the inbox pull-to-refresh. When the network is up, it first puts the view model into the
 * refreshing state and then asks the communications refresher to fetch new communications. When
 * offline, it instead posts a generic I/O error message to the request service.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import android.os.Message
import app.messaging2.CommunicationsRefresher
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.messaging.Messages
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.utilities.network.NetworkUtils

/**
 * Implementation of [SuspendTask] that refreshes the inbox communications when the network is connected,
 * otherwise reports an error through the [RequestService].
 */
internal open class RefreshInboxAction(
    private val communicationsAPI: CommunicationsRefresher,
    private val networkUtils: NetworkUtils,
    private val requestService: RequestService,
    private val viewModel: InboxViewModel
) : SuspendTask {
    override suspend fun execute() {
        if (networkUtils.isNetworkConnected()) {
            // The refreshing state is sent before the refresh call starts, so the view can show
            // progress while the fetch runs.
            viewModel.sendIntent(InboxIntent.UpdateRefreshStateIntent(true))
            communicationsAPI.refreshCommunications(shouldCheckReceivedMessages = true, runImmediatelyForRealTime = true)
        } else {
            // Message.obtain() takes a message from Android's shared message pool rather than
            // allocating a new one.
            requestService.sendMessage(Message.obtain().apply {
                what = 2151
                arg1 = Messages.ARG1_GENERIC_IO_ERROR
            })
        }
    }

}
