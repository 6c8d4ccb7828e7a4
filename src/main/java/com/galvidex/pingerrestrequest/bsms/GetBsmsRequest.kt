/*
 * Builds the bsms fetch on top of ResourceRequest by overriding the URL, method, body, parser,
 * retry count and auth level that the base class asks for. The optional since value becomes a
 * query parameter named since, added at construction and replaceable later through setSince. When
 * the base class hands over a parsed result, handleResult stores it wrapped in Response.
 */
package com.galvidex.pingerrestrequest.bsms

import android.text.TextUtils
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
import com.galvidex.pingerrestrequest.bsms.model.GetBsmsResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import toothpick.InjectConstructor

/**
 * Secure GET to the bsms endpoint with no body; the response is parsed into GetBsmsResponse and
 * wrapped in Response.
 */
@InjectConstructor
class GetBsmsRequest(
  since: String? = null,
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
) : ResourceRequest<GetBsmsResponse>(
  URL,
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
   * Keeps the last since value given; the query parameter itself is registered separately through
   * addParam.
   */
  private var since: String? = since

  override fun handleResult(result: GetBsmsResponse) {
    // Wraps the parsed response in the inherited response field.
    response = Response(result)
  }

  override fun getMaxRetries(): Int = 4

  class Response(val result: GetBsmsResponse) : RequestError()

  override fun getAuthLevel(): Int = 4

  override fun buildPayload(): JSONObject? {
    return null
  }

  override fun getParser(): ResponseParser<GetBsmsResponse> = BsmsResponseParser()

  override fun getMethod(): String {
    return GET
  }

  /**
   * Drops any since name already in paramNames before adding the new one, so repeated calls do not
   * register it twice and a null or empty value leaves it out; e.g. setSince("x") then
   * setSince(null) ends with no since entry.
   */
  fun setSince(since: String?) {
    this.since = since
    paramNames.remove("since")
    if (!TextUtils.isEmpty(since)) {
      addParam("since", since)
    }
  }

  companion object {
    private const val URL = "/2.0/bsms"
    private const val PAGE_LIMIT = 5
    private const val GET = "GET"
  }

  /**
   * Runs after the property initializers above and reads the constructor argument, so a null or
   * empty since adds no parameter.
   */
  init {
    if (!TextUtils.isEmpty(since)) {
      addParam("since", since)
    }
  }
}
