/*
 * Maps untyped parameters to contacts requests: delete, fetch, export, create and update, plus a
 * parameterless import start. Each param-taking method goes ahead only when the runtime type
 * matches, and export also needs a non-blank email; otherwise it returns null. A matching value is
 * smart-cast and handed first to a new request, followed by the shared collaborators from
 * prrNetworkProvider, jsonObjectHelper and stateChecker. The param type checked in each method
 * decides which request is built.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import app.contacts.request.ContactsDeleteRequest
import app.contacts.request.CreateContactsRequest
import app.contacts.request.ExportContactsRequest
import app.contacts.request.GetContactsRequest
import app.contacts.request.InitiateImportContactsRequest
import app.contacts.request.UpdateContactsRequest
import javax.inject.Inject
import requestparams.ContactEmailParam
import requestparams.ContactsDeleteParam
import requestparams.GetContactsParam
import requestparams.PostContactsParam
import requestparams.UpdateContactsParam

/**
 * Provider for contacts requests.
 *
 * @property prrNetworkProvider AppComponent instance
 * @property jsonObjectHelper JSONObjectHelper instance
 * @property stateChecker StateChecker instance
 */
class ContactsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Creates a contacts delete request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun contactLookupRequest(params: Any?): BaseRequest? {
        // Accepts a ContactsDeleteParam and builds a ContactsDeleteRequest; null or another type
        // returns null.
        return if (params != null && params is ContactsDeleteParam)
            // The request is returned as BaseRequest, so the concrete type is not exposed to the
            // caller.
            ContactsDeleteRequest(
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
        else null
    }

    /**
     * Creates a get contacts request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun contactSyncRequest(params: Any?): BaseRequest? {
        // Accepts a GetContactsParam and builds a GetContactsRequest. For example, passing a
        // PostContactsParam here returns null.
        return if (params != null && params is GetContactsParam)
            // Each call makes a new request object; nothing is cached between calls.
            GetContactsRequest(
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
        else null
    }

    /**
     * Creates an export contacts request when the email is not blank.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun contactDetailsRequest(params: Any?): BaseRequest? {
        // Three conditions are checked left to right: non-null, of type ContactEmailParam, and an
        // email with at least one non-whitespace character. The smart cast from the is-check lets
        // params.email be read in the same expression. Example: an email of three spaces makes
        // isNotBlank false, so no ExportContactsRequest is built and null is returned.
        return if (params != null && params is ContactEmailParam && params.email.isNotBlank())
            // This branch is reached only when the email check passed, so this path never hands
            // the request a blank email.
            ExportContactsRequest(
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
        else null
    }

    /**
     * Creates an initiate import contacts request.
     *
     * @return BaseRequest instance
     */
    fun contactListRequest(): BaseRequest {
        // Takes no parameters and always builds a request, so its return type is a non-null
        // BaseRequest.
        return InitiateImportContactsRequest(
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
     * Creates contacts request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun contactUpdateRequest(params: Any?): BaseRequest? {
        // Accepts a PostContactsParam and builds a CreateContactsRequest; any other value returns
        // null.
        return if (params != null && params is PostContactsParam)
            CreateContactsRequest(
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
        else null
    }

    /**
     * Updates contact request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun contactDeleteRequest(params: Any?): BaseRequest? {
        // Accepts an UpdateContactsParam and builds an UpdateContactsRequest; null or another type
        // returns null.
        return if (params != null && params is UpdateContactsParam)
            // The payload comes first, followed by the same thirteen collaborators in the same
            // order as the other factories.
            UpdateContactsRequest(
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
        else null
    }
}
