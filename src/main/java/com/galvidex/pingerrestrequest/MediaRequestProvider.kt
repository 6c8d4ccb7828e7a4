package com.galvidex.pingerrestrequest

import android.content.Context
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.helpers.FormatHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import javax.inject.Inject
import app.upload.ImageUploadRequest
import app.upload.LogUploadRequest
import app.upload.PurposeMediaUploadRequest
import app.upload.RawUploadRequest
import app.request.UploadParams
import app.request.UploadSupportFileRequestParam

/**
 * Provider for media-related requests.
 *
 * @property context [Context] instance
 * @property prrNetworkProvider AppComponent instance
 * @property jsonObjectHelper JSONObjectHelper instance
 * @property stateChecker StateChecker instance
 * @property mediaUtils MediaUtils instance
 * @property formatHelper FormatHelper instance
 * @property contentTypeParser ContentTypeParser instance
 * @property fileProvider FileProvider instance
 * @property streamProvider StreamProvider instance
 */
class MediaRequestProvider @Inject constructor(
    private val context: Context,
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    private val mediaUtils: MediaUtils,
    private val formatHelper: FormatHelper,
    private val contentTypeParser: ContentTypeParser,
    private val fileProvider: FileProvider,
    private val streamProvider: StreamProvider,
) {

    /**
     * Creates a media upload request.
     *
     * @param params Request parameters used to specify the path and the purpose of the upload.
     * @param progressListener Optional progress listener to receive updates on the upload progress.
     * @return A BaseRequest instance for uploading media content, or null if the parameters are invalid.
     */
    fun mediaUploadRequest(params: Any?, progressListener: ProgressListener?): BaseRequest? {
        // Unlike the other media builders, this one does not pass UploadParams to the constructor.
        // Only the purpose and path are copied onto the request afterwards.
        return if (params is UploadParams) {
            PurposeMediaUploadRequest(
                prrNetworkProvider.connectionManager,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.singleThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker,
                mediaUtils,
                contentTypeParser,
                fileProvider,
                streamProvider
            ).apply {
                // Sends the purpose's param value under the "purpose" key. apply runs these steps
                // before the request is returned, so callers receive it fully configured.
                addParam("purpose", params.purpose.param)
                setPath(params.path)
                // progressListener may be null and is forwarded as given.
                setProgressListener(progressListener)
            }
        } else {
            null
        }
    }

    /**
     * Builds ImageUploadRequest, which also takes the Context and the whole UploadParams. It
     * receives multiThreadExecutor, where most requests here get singleThreadExecutor.
     */
    fun mediaUploadWithProgressRequest(params: Any?, progressListener: ProgressListener?): BaseRequest? {
        return if (params is UploadParams) {
            ImageUploadRequest(
                context,
                prrNetworkProvider.connectionManager,
                mediaUtils,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.multiThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker,
                contentTypeParser,
                fileProvider,
                streamProvider,
                params
            ).apply {
                // path is still set explicitly even though params is also passed to the
                // constructor.
                setPath(params.path)
                setProgressListener(progressListener)
            }
        } else {
            null
        }
    }

    /**
     * Builds a LogUploadRequest from an UploadSupportFileRequestParam. It takes no progress
     * listener and, like ImageUploadRequest, receives multiThreadExecutor.
     */
    fun mediaDownloadRequest(params: Any?): BaseRequest? {
        return if (params is UploadSupportFileRequestParam)
            LogUploadRequest(
                prrNetworkProvider.connectionManager,
                formatHelper,
                mediaUtils,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.multiThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker,
                contentTypeParser,
                fileProvider,
                streamProvider
            ).apply {
                // The file and its type are copied from params after construction; no path is set
                // on this request.
                setLogFile(params.file)
                setFileType(params.fileType)
            }
        else null
    }

    /**
     * Creates a [BaseRequest] for uploading media content.
     *
     * @param params The upload parameters containing the path and the purpose of the upload.
     * @param progressListener Optional listener to monitor upload progress.
     * @return A [BaseRequest] configured for uploading media, or `null` if the provided parameters are invalid.
     */
    fun mediaStreamUploadRequest(
        params: Any?,
        progressListener: ProgressListener?,
    ): BaseRequest? {
        // RawUploadRequest receives the whole UploadParams and singleThreadExecutor. Null or
        // another type returns null.
        return if (params is UploadParams) {
            RawUploadRequest(
                prrNetworkProvider.connectionManager,
                mediaUtils,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.singleThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker,
                contentTypeParser,
                fileProvider,
                streamProvider,
                params
            ).apply {
                // The path and listener are applied after construction, before the request is
                // handed back.
                setPath(params.path)
                setProgressListener(progressListener)
            }
        } else null
    }
}
