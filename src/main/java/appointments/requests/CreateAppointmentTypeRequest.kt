/*
 * Sends a new appointment type to the server as a POST to the shared appointment-type path. The
 * model given to the constructor becomes the request body through a Moshi adapter built for each
 * request. The overrides below supply the base ResourceRequest with that body, the method, the
 * auth level and the parser. The reply is parsed but nothing from it is kept.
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
import com.galvidex.pingerrestrequest.appointments.model.NylasAppointmentType
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.adapter.JSONObjectAdapter
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class CreateAppointmentTypeRequest(
        param: NylasAppointmentType,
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
    private val appointmentType: NylasAppointmentType = param

    /**
     * Built once per request instance with reflection-based Kotlin support plus JSONObjectAdapter;
     * UpdateAppointmentTypeRequest builds the same setup, so both write the model in the same
     * shape.
     */
    private val appointmentTypeAdapter: JsonAdapter<NylasAppointmentType> = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(JSONObjectAdapter())
            .build()
            .adapter(NylasAppointmentType::class.java)

    override fun getAuthLevel() = 4

    /**
     * Serializes the model to a JSON string, then reparses that string into an org.json JSONObject
     * because this override must return one; text the JSONObject constructor cannot parse makes it
     * throw.
     */
    override fun buildPayload(): JSONObject = JSONObject(appointmentTypeAdapter.toJson(appointmentType))

    override fun getMethod() = "POST"

    override fun getParser() = ObjectResponseParser()

    /**
     * The parsed result is discarded and response is not assigned, unlike
     * GetAppointmentTypesRequest.
     */
    override fun handleResult(result: Any) = Unit
}
