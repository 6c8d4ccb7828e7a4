package com.galvidex.pingerrestrequest.bsms

import android.text.TextUtils
import com.galvidex.pingerrestrequest.bsms.model.GetBsmsResponse
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.request.connectors.Connector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import bk.BsmsResponseParser
import tk.HttpErrorManager
import tk.Logger
import tl.BaseResult
import vl.RequestManager
import vm.DeviceInformation
import wl.ResponseHandler
import app.network.config.NetworkAuthFailure
import xl.NetworkConfig
import xl.NetworkUserInfo
import app.background.BackgroundRestrictor2
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import toothpick.InjectConstructor

/**
 * Secure GET to the bsms endpoint with no body; the response is parsed by BsmsResponseParser and
 * wrapped in BsmsResult.
 */
@InjectConstructor
class GetBsmsRequest(
  since: String? = null,
  connectionManager: ConnectionManager,
  networkUserInfo: NetworkUserInfo,
  networkAuthFailure: NetworkAuthFailure?,
  jsonObjectHelper: JSONObjectHelper,
  httpErrorManager: HttpErrorManager,
  connector: Connector,
  networkConfig: NetworkConfig,
  executorService: ExecutorService,
  deviceInformation: DeviceInformation,
  logger: Logger,
  requestManager: RequestManager,
  backgroundRestrictor: BackgroundRestrictor2?,
  stateChecker: StateChecker
) : BaseRequest<GetBsmsResponse>(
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
  private var since: String? = since

  protected override fun onSuccess(response: GetBsmsResponse) {
    // Wraps the parsed response in the inherited result field.
    result = BsmsResult(response)
  }

  protected override val retryLimit: Int
    protected get() = 4

  class BsmsResult(val data: GetBsmsResponse) : BaseResult()
  override val isSecure: Boolean
    get() = true

  override fun getBody(): JSONObject? {
    // A GET request carries no body, hence null.
    return null
  }

  override fun createParser(): ResponseHandler<GetBsmsResponse> {
    return BsmsResponseParser()
  }

  override fun getMethod(): String {
    return GET
  }

  fun setSince(since: String?) {
    this.since = since
  }

  companion object {
    private const val URL = "/2.0/bsms"
    private const val PAGE_LIMIT = 5
    private const val GET = "GET"
  }

  /**
   * The base constructor has already run here, so addParam can register the query parameter.
   */
  init {
    // isEmpty treats null and "" alike, so the since parameter is left out entirely rather than
    // sent blank.
    if (!TextUtils.isEmpty(since)) {
      addParam("since", since)
    }
  }
}
