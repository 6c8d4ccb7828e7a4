/*
 * Builds a parameterless GET to "/1.2/contacts/initiateImport" with no body. The reply is read by
 * InitiateImportContactsParser from app.contacts.api, and handleResult wraps the parsed
 * InitiateImportContactsResult in an InitiateImportContactsResponse stored as the request's
 * response. Unlike the other requests here, this one takes no param object and has no nested
 * parser.
 */
package app.contacts.request

import app.background.BackgroundRestrictor2
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.device2.DeviceInformation
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.contacts.api.InitiateImportContactsParser
import com.galvidex.pingerrestrequest.contacts.model.InitiateImportContactsResponse
import com.galvidex.pingerrestrequest.contacts.model.InitiateImportContactsResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * Request for initiating the contact import.
 */
class InitiateImportContactsRequest(
    connectionManager: ConnectionManager,
    networkUserInfo: NetworkUserInfo,
    networkAuthFailure: NetworkAuthFailure?,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    connector: HttpConnector,
    networkConfig: NetworkConfig,
    executorService: ExecutorService,
    deviceInformation: DeviceInformation,
    logger: Logger2,
    requestManager: RequestCallback,
    backgroundRestrictor: BackgroundRestrictor2?,
    stateChecker: StateChecker
) : ResourceRequest<InitiateImportContactsResult>(
    "/1.2/contacts/initiateImport", connectionManager, networkUserInfo, networkAuthFailure,
    jsonObjectHelper, httpErrorManager, connector, networkConfig, executorService,
    deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker
) {
    /**
     * Fixed level 4, matching the other contact requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    override fun handleResult(result: InitiateImportContactsResult) {
        // Keeps the result by wrapping it and assigning the inherited response field.
        response = InitiateImportContactsResponse(result)
    }

    override fun buildPayload(): JSONObject? {
        // No body, because the request sends nothing beyond its path.
        return null
    }

    override fun getParser(): ResponseParser<InitiateImportContactsResult> {
        // A new parser instance is made on each call.
        return InitiateImportContactsParser()
    }

    override fun getMethod(): String {
        return "GET"
    }
}
