/*
 * Uploads a log file as a FileUploadRequest to the log-upload endpoint and passes every dependency
 * straight to the base class. Callers point it at a file with setLogFile, which sets the upload
 * path and adds the file's modification date and name as request parameters. They can also tag the
 * upload with setFileType. ObjectResponseParser parses the response, which is then ignored, and no
 * file preparation is done.
 */
package app.upload

import app.background.BackgroundRestrictor2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.helpers.FormatHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService

class LogUploadRequest(
    connectionManager: ConnectionManager,
    private var formatHelper: FormatHelper,
    mediaUtils: MediaUtils,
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
    stateChecker: StateChecker,
    contentTypeParser: ContentTypeParser,
    fileProvider: FileProvider,
    streamProvider: StreamProvider,
) : FileUploadRequest<Any>(
    "/1.0/log/uploadLogFile",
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
    logger,
    requestManager,
    backgroundRestrictor,
    stateChecker,
    contentTypeParser,
    fileProvider,
    streamProvider,
) {

    /**
     * Returns a new ObjectResponseParser on each call.
     */
    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()

    private var fileType: String? = null
    private var logFile: File? = null
    private val fileTypeKey = "fileType"
    private val logDateKey = "logDate"
    private val fileNameKey = "fileName"

    /**
     * Fixed at true for every instance; it is declared here, not overridden.
     */
    val isMultiPart: Boolean
        get() = true

    /**
     * The parsed result is dropped, so nothing is stored as this request's response.
     */
    override fun handleResponse(result: Any) = Unit

    @Throws(IOException::class)
    override fun prepareFile() = Unit

    /**
     * The null-safe calls let a null file through: the path and the fileName parameter become
     * null, and formatHelper receives null for the date. Example: a file at /logs/a.txt sets that
     * path and adds fileName a.txt beside its formatted modification time.
     */
    fun setLogFile(value: File?) {
        logFile = value
        setPath(logFile?.absolutePath)

        // lastModified gives milliseconds since the epoch, or 0 if the file does not exist, so a
        // missing file still produces a date to format.
        val logDate = formatHelper.format(logFile?.lastModified())
        addParam(logDateKey, logDate)
        addParam(fileNameKey, logFile?.name)
    }

    /**
     * Stores the type and adds it under the fileType key; a null value reaches addParam unchanged.
     */
    fun setFileType(value: String?) {
        fileType = value
        addParam(fileTypeKey, fileType)
    }

    companion object
}
