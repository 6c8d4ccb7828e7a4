/*
 * Uploads media as a FileUploadRequest to the media endpoint and passes every dependency straight
 * to the base class. UploadMediaResponseParser turns each reply into an UploadMediaResponse.
 * handleResponse keeps only its url, wrapped in UploadedUrl, as the request's response. No file
 * preparation runs, and isMultiPart is fixed at true. Unlike LogUploadRequest, this class takes
 * the auth-failure handler and the background restrictor as non-null.
 */
package app.upload

import app.background.BackgroundRestrictor2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.media.model.UploadMediaResponse
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import media.UploadMediaResponseParser
import java.util.concurrent.ExecutorService

class UploadMediaRequest(
    connectionManager: ConnectionManager,
    networkUserInfo: NetworkUserInfo,
    networkAuthFailure: NetworkAuthFailure,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    connector: HttpConnector,
    networkConfig: NetworkConfig,
    executorService: ExecutorService,
    deviceInformation: DeviceInformation,
    networkLogger: Logger2,
    requestManager: RequestCallback,
    backgroundRestrictor: BackgroundRestrictor2,
    stateChecker: StateChecker,
    mediaUtils: MediaUtils,
    contentTypeParser: ContentTypeParser,
    fileProvider: FileProvider,
    streamProvider: StreamProvider,
) : FileUploadRequest<UploadMediaResponse>(
    "/2.1/media",
    connectionManager,
    mediaUtils,
    networkUserInfo,
    networkAuthFailure,
    jsonObjectHelper,
    httpErrorManager,
    connector,
    networkConfig,
    executorService,
    deviceInformation,
    networkLogger,
    requestManager,
    backgroundRestrictor,
    stateChecker,
    contentTypeParser,
    fileProvider,
    streamProvider,
) {

    val isMultiPart: Boolean
        get() = true

    /**
     * Creates a new parser on each call.
     */
    override fun getParser(): ResponseParser<UploadMediaResponse> = UploadMediaResponseParser()

    override fun prepareFile() = Unit

    /**
     * Replaces any earlier response value, so the most recently handled result is the one kept.
     */
    override fun handleResponse(result: UploadMediaResponse) {
        response = UploadedUrl(result.url)
    }
}
