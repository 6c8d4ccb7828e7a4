/*
 * Sends the device's permission information as the JSON body of a POST to the "/1.0/permissions"
 * resource. The injected PermissionInfoModel is turned into a JSON string by a Moshi adapter, and
 * buildPayload then parses that string back into an org.json JSONObject. Every other constructor
 * argument is passed straight to ResourceRequest, together with the resource path. The remaining
 * overrides give ResourceRequest the fixed method, auth level and response parser it asks for.
 */
package com.galvidex.pingerrestrequest.permissions

import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.device2.DeviceInformation
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.permissions.model.PermissionInfoModel
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

/**
 * Only permissionInfo is kept as a property, and it is a val, so every payload built by one
 * instance comes from the same model instance.
 */
class SendDevicePermissionsRequest @Inject constructor(private val permissionInfo: PermissionInfoModel,
                                                       connectionManager: ConnectionManager,
                                                       networkUserInfo: NetworkUserInfo,
                                                       networkAuthFailure: NetworkAuthFailure,
                                                       jsonObjectHelper: JSONObjectHelper,
                                                       httpErrorManager: ErrorCallback,
                                                       connector: HttpConnector,
                                                       networkConfig: NetworkConfig,
                                                       executorService: ExecutorService,
                                                       deviceInformation: DeviceInformation,
                                                       logger: Logger2,
                                                       requestManager: RequestCallback,
                                                       backgroundRestrictor: BackgroundRestrictor2,
                                                       stateChecker: StateChecker) :
    ResourceRequest<Any>(
        "/1.0/permissions",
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

    // Built once for each request instance. KotlinJsonAdapterFactory lets Moshi map
    // PermissionInfoModel through its Kotlin properties.
    private val adapter: JsonAdapter<PermissionInfoModel> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(PermissionInfoModel::class.java)

    override fun getAuthLevel(): Int {
        return 6
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The payload is built in two steps. Moshi writes the model as a JSON string, then the
        // JSONObject constructor parses that string and throws JSONException if it is not a JSON
        // object, as the @Throws annotation declares.
        val json = adapter.toJson(permissionInfo)
        return JSONObject(json)
    }

    override fun getParser(): ResponseParser<Any> {
        return ObjectResponseParser()
    }

    override fun getMethod(): String = "POST"

    override fun handleResult(result: Any) {
    }
}
