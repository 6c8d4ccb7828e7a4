/*
 * Sends a DELETE to the contacts endpoint for the contacts listed in a ContactsDeleteParam. There
 * is no JSON body. Instead, the init block registers each contact with addParam under an indexed
 * key. The reply is parsed by ObjectResponseParser into an untyped result, and handleResult
 * ignores it.
 */
package app.contacts.request

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import requestparams.ContactsDeleteParam

class ContactsDeleteRequest(
    private val param: ContactsDeleteParam,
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
) : ResourceRequest<Any>(
    "/1.3/contacts",
    connectionManager,
    networkUserInfo,
    networkAuthFailure,
    jsonObjectHelper,
    httpErrorManager,
    connector,
    networkConfig,
    executorService,
    deviceInformation,
    logger,
    requestManager,
    backgroundRestrictor,
    stateChecker
) {

    override fun getAuthLevel(): Int = 4

    /**
     * Returns null because the contacts travel only as the indexed params added in init.
     */
    override fun buildPayload(): JSONObject? = null

    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()

    override fun getMethod(): String = "DELETE"

    override fun handleResult(result: Any) {
    }

    /**
     * This runs after the superclass constructor, so addParam is called on an already constructed
     * ResourceRequest. Keys follow list order: the contacts [a, b] become contacts[0]=a and
     * contacts[1]=b. An empty list adds no params at all.
     */
    init {
        param.contacts.forEachIndexed { index, contact ->
            addParam("contacts[" + index + "]", contact)
        }
    }
}
