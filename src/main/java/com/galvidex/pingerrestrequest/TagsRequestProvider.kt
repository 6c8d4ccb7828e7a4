/*
 * Builds tag requests for list, create, assign and delete. The list builder needs no input. The
 * others take Any?, check the runtime type, and return null on a mismatch; assign and delete also
 * refuse a param whose tags are empty. Every request receives thirteen dependencies in the same
 * order: eleven read from prrNetworkProvider, plus the jsonObjectHelper and stateChecker held
 * here. When there is a param, it is placed first.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.request.BaseRequest
import tags.DeleteTagsRequest
import tags.GetTagsRequest
import tags.PostTagsRequest
import tags.PutTagsRequest
import tagsmodel.DeleteTagsParam
import tagsmodel.PostTagsParam
import tagsmodel.PutTagsParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class TagsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    fun createNonEmptyTagsRequest(params: Any?): DeleteTagsRequest? {
        // The && short-circuits, so tags is read only after params is known to be a
        // DeleteTagsParam. A DeleteTagsParam with empty tags returns null, so no delete request is
        // built here for zero tags.
        return if (params is DeleteTagsParam && params.tags.isNotEmpty()) {
            DeleteTagsRequest(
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
                stateChecker)
        } else {
            null
        }
    }

    /**
     * Never returns null, and the new GetTagsRequest is returned typed as BaseRequest.
     */
    fun createTagsListRequest(): BaseRequest {
        return GetTagsRequest(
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
            stateChecker)
    }

    fun createTagRequest(param: Any?): PostTagsRequest? {
        // Unlike assign and delete, creation checks only the type, so a PostTagsParam is passed on
        // without any emptiness test.
        return if (param is PostTagsParam) {
            PostTagsRequest(
                param,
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
                stateChecker)
        } else {
            null
        }
    }

    fun createTagsAssignRequest(params: Any?): PutTagsRequest? {
        // Follows the same emptiness rule as delete: a PutTagsParam with empty tags yields null,
        // while one with at least one tag builds the request.
        return if (params is PutTagsParam && params.tags.isNotEmpty()) {
            // Here params is smart-cast to PutTagsParam and passed first, ahead of the
            // dependencies.
            PutTagsRequest(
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
                stateChecker)
        } else {
            null
        }
    }

}
