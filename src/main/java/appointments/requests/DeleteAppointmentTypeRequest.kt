/*
 * Asks the server to delete one appointment type, chosen by the id string passed to the
 * constructor. It uses the same path as create and update and differs from them only by the DELETE
 * method. The id travels in a JSON body, not in the path. The reply goes through
 * ObjectResponseParser and is then dropped.
 */
package appointments.requests

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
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

class DeleteAppointmentTypeRequest(
        param: String,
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
): ResourceRequest<Any>("/1.0/scheduling/appointmentType",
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
){
    private val appointmentTypeId: String = param

    override fun getAuthLevel() = 4

    /**
     * The body has a single key; for id "abc" it is {"appointmentTypeId":"abc"}. An empty id is
     * sent as it is, because nothing here checks it.
     */
    override fun buildPayload(): JSONObject = JSONObject().put("appointmentTypeId", appointmentTypeId)

    override fun getMethod() = "DELETE"

    override fun getParser() = ObjectResponseParser()

    /**
     * Nothing from the reply is stored.
     */
    override fun handleResult(result: Any) = Unit
}
