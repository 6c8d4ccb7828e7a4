/*
 * Asks the server for the account's class of service with a GET to /1.0/account/classOfServices
 * that carries no body. The path and every collaborator go to the ResourceRequest base class.
 * getParser supplies the parser for the reply. handleResult turns the parsed response into a
 * Success that sorts each FeatureFlag2 into an enabled or a disabled list, by the value the server
 * gave under the flag's feature name.
 */
package com.galvidex.pingerrestrequest.account.classofservice

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.error.RequestError
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.account.classofservice.model.GetClassOfServicesResponse
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import features.FeatureFlag2
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * Fetches the account's class of service: which features the account has (1) or lacks (0). The
 * result splits the known feature flags into an enabled and a disabled list.
 */
class GetClassOfServiceRequest(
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
) : ResourceRequest<GetClassOfServicesResponse>(
    "/1.0/account/classOfServices",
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

    /**
     * Both lists are mutable: the receiver may move a flag from one to the other.
     */
    class Success(
        val enabledFeatures: MutableList<FeatureFlag2>,
        val disabledFeatures: MutableList<FeatureFlag2>,
    ) : RequestError()

    /**
     * The auth level is handed to the base class, which decides what level 4 requires.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    /**
     * A GET sends no body, so there is no payload.
     */
    override fun buildPayload(): JSONObject? = null

    override fun handleResult(result: GetClassOfServicesResponse) {
        // Keys each response field by its feature name, so each flag can be looked up by its
        // featureName.
        val values = result.toFeatureValues()
        val enabled = mutableListOf<FeatureFlag2>()
        val disabled = mutableListOf<FeatureFlag2>()
        // Both lists follow the declaration order of FeatureFlag2.
        FeatureFlag2.values().forEach { flag ->
            // A feature the server does not report stays out of both lists.
            when (values[flag.featureName]) {
                // The map's values are non-null Ints, so null comes only from a featureName that
                // is not one of the map's keys.
                null -> Unit
                // Only exactly 1 enables a flag; 0 or any other number disables it: {wifiCalling:
                // 1, hideAds: 0} puts the wifiCalling flag in enabled and the hideAds flag in
                // disabled.
                1 -> enabled.add(flag)
                else -> disabled.add(flag)
            }
        }
        // Stores the result in the response field inherited from ResourceRequest.
        response = Success(enabled, disabled)
    }

    /**
     * Each call makes a new parser, and with it a new Moshi instance.
     */
    override fun getParser(): ResponseParser<GetClassOfServicesResponse> = ClassOfServicesParser()

    private class ClassOfServicesParser : ResponseParser<GetClassOfServicesResponse> {
        // KotlinJsonAdapterFactory lets Moshi build the response adapter by reflection over the
        // Kotlin class, and ApiResponseAdapter wraps that adapter to read the API response
        // envelope.
        private val adapter = ApiResponseAdapter(
            Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
                .adapter(GetClassOfServicesResponse::class.java)
        )

        override fun parse(input: String): APIResponse<GetClassOfServicesResponse> = adapter.fromJson(input)
    }

    /**
     * Each key must equal a FeatureFlag2 featureName exactly; a flag whose name is missing from
     * this map ends up in neither list.
     */
    private companion object {
        /**
         * The response's values under the server's feature names, which FeatureFlag2 uses too.
         */
        fun GetClassOfServicesResponse.toFeatureValues(): Map<String, Int> = mapOf(
            "wifiCalling" to wifiCalling,
            "pstnCalling" to pstnCalling,
            "voicemailTranscription" to voicemailTranscription,
            "allowPortOut" to allowPortOut,
            "allowPortIn" to allowPortIn,
            "hideAds" to hideAds,
            "phoneNotExpirable" to phoneNotExpirable,
            "salesForceIntegration" to salesForceIntegration,
            "domesticFreeCalling" to domesticFreeCalling,
            "internationalUnmeteredCalling" to internationalUnmeteredCalling,
            "quickText" to quickText,
            "contacts" to contacts,
            "actionLayer" to actionLayer,
            "outreach" to outreach,
            "phoneNumberChange" to phoneNumberChange,
            "numberId" to numberId,
            "verificationCode" to verificationCode,
            "crm" to crm,
            "paymentLinks" to paymentLinks,
            "doNotDisturb" to doNotDisturb,
            "reviews" to reviews,
            "businessProfile" to businessProfile,
            "appointmentReminder" to appointmentReminder,
            "teamNumber" to teamNumber,
        )
    }
}
