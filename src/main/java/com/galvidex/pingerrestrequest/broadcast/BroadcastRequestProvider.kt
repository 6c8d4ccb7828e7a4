/*
 * Builds broadcast request objects by pairing a parameter object with one fixed set of
 * dependencies. Those dependencies come from prrNetworkProvider plus the injected jsonObjectHelper
 * and stateChecker. Each typed factory checks the runtime type of its Any? argument and returns
 * null when it does not match, so a caller gets a request only for the parameter class that method
 * handles. The default request takes no parameter object at all. No state is kept between calls,
 * and each successful call constructs a new request instance.
 */
package com.galvidex.pingerrestrequest.broadcast

import broadcast.DeleteBroadcastMessagesParam
import broadcast.GetBroadcastMessagesParam
import broadcast.SendBroadcastMessageParam
import com.galvidex.pingerrestrequest.AppComponent2
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.utilities.media.MediaUtils
import request.recipients.RecipientListRequest
import app.broadcast.request.DeleteBroadcastMessagesRequest
import app.broadcast.request.GetBroadcastMessagesRequest
import app.broadcast.request.SendBroadcastMessageRequest
import javax.inject.Inject
import toothpick.Lazy

/**
 * All four dependencies arrive by constructor injection. mediaUtils is wrapped in a toothpick
 * Lazy, so it is resolved only when a send request is actually built.
 */
class BroadcastRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    private val mediaUtils: Lazy<MediaUtils>
) {
    /**
     * Unlike the other factories, this one has no type check and never returns null. It passes the
     * same thirteen shared dependencies, in the same order, that the other constructors receive
     * after their leading arguments.
     */
    fun createDefaultRequest(): RecipientListRequest {
        return RecipientListRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )
    }

    /**
     * The when branch smart-casts params to DeleteBroadcastMessagesParam. Any other type, or null,
     * yields null rather than an exception; for example, passing a GetBroadcastMessagesParam here
     * returns null.
     */
    fun createRequest(params: Any?): DeleteBroadcastMessagesRequest? =
        when (params) {
            is DeleteBroadcastMessagesParam -> {
                DeleteBroadcastMessagesRequest(
                    params,
                    prrNetworkProvider.connectionManager,
                    prrNetworkProvider.logger,
                    prrNetworkProvider.backgroundWorker,
                    jsonObjectHelper,
                    prrNetworkProvider.clock,
                    prrNetworkProvider.okHttpConnector,
                    prrNetworkProvider.retryPolicy,
                    prrNetworkProvider.singleThreadExecutor,
                    prrNetworkProvider.sessionStore,
                    prrNetworkProvider.eventBus,
                    prrNetworkProvider.networkRequestManager,
                    prrNetworkProvider.networkBackgroundRestrictor,
                    stateChecker
                )
            }
            else -> null
        }

    /**
     * Returns a send request only for a SendBroadcastMessageParam. Because mediaUtils.get() is
     * called inside the matching branch, a null or mismatched argument never triggers resolution
     * of the lazy dependency.
     */
    fun createMediaRequest(params: Any?): SendBroadcastMessageRequest? =
        when (params) {
            is SendBroadcastMessageParam -> {
                // This is the only constructor that takes an extra argument: the media helper,
                // placed between params and the shared dependency list.
                SendBroadcastMessageRequest(
                    params,
                    mediaUtils.get(),
                    prrNetworkProvider.connectionManager,
                    prrNetworkProvider.logger,
                    prrNetworkProvider.backgroundWorker,
                    jsonObjectHelper,
                    prrNetworkProvider.clock,
                    prrNetworkProvider.okHttpConnector,
                    prrNetworkProvider.retryPolicy,
                    prrNetworkProvider.singleThreadExecutor,
                    prrNetworkProvider.sessionStore,
                    prrNetworkProvider.eventBus,
                    prrNetworkProvider.networkRequestManager,
                    prrNetworkProvider.networkBackgroundRestrictor,
                    stateChecker
                )
            }
            else -> null
        }

    /**
     * Follows the same null-on-mismatch rule as createRequest, but builds a fetch request from a
     * GetBroadcastMessagesParam.
     */
    fun createAlternateRequest(params: Any?): GetBroadcastMessagesRequest? =
        when (params) {
            is GetBroadcastMessagesParam -> {
                GetBroadcastMessagesRequest(
                    params,
                    prrNetworkProvider.connectionManager,
                    prrNetworkProvider.logger,
                    prrNetworkProvider.backgroundWorker,
                    jsonObjectHelper,
                    prrNetworkProvider.clock,
                    prrNetworkProvider.okHttpConnector,
                    prrNetworkProvider.retryPolicy,
                    prrNetworkProvider.singleThreadExecutor,
                    prrNetworkProvider.sessionStore,
                    prrNetworkProvider.eventBus,
                    prrNetworkProvider.networkRequestManager,
                    prrNetworkProvider.networkBackgroundRestrictor,
                    stateChecker
                )
            }
            else -> null
        }
}
