package com.galvidex.textfree.call.media.domain.usecases

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.communication.domain.workers.DownloadMediaForItemWorker
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.util.LocalMediaChecker
import com.galvidex.textfree.call.util.helpers.MediaHelper
import com.galvidex.textfree.call.volley.VolleyManager
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.network.NetworkUtils
import app.resources2.ResBool
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resources.StringIds

/**
 * Downloads media specified in a download request.
 * @param requestService a service for making requests.
 * @param networkUtils a utility for checking network status.
 * @param dialogHelper a helper for showing dialogs.
 * @param mediaHelper a helper for media-related operations.
 * @param coroutineDispatcherProvider provides different dispatchers for executing coroutines.
 * @param volleyManager a manager for making network requests with Volley.
 * @param localMediaChecker for checking if a media file is already downloaded.
 * @param workManager a manager for Worker related file download.
 * @param sdkChecker to check for current Android SDK.
 */
@Singleton
class DownloadMediaUseCase @Inject constructor(
    private val requestService: RequestService,
    private val networkUtils: NetworkUtils,
    private val dialogHelper: DialogHelper,
    private val mediaHelper: MediaHelper,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val volleyManager: VolleyManager,
    private val localMediaChecker: LocalMediaChecker,
    private val workManager: WorkManager,
    private val sdkChecker: SdkChecker,
    private val context: Context
) {

    /**
     * groupId -1 and a null addressE164 are the defaults when the item has no group or address.
     * All fields are passed to the worker unchanged.
     */
    data class DownloadMediaMetadata(val url: String, val conversationItemId: Long, val isBSM: Boolean = false, val addressE164: String? = null, val groupId: Long = -1L)

    companion object {
        /**
         * The unique work name is this prefix plus conversationItemId, so each conversation item
         * has at most one download queued.
         */
        private const val DOWNLOAD_MEDIA_WORK_QUEUE = "Download.Media.Worker.id_"
    }

    private fun enqueueWorker(downloadMediaMetadata: DownloadMediaMetadata) {
        // The work stays pending until a network connection is available, even if connectivity
        // drops after the check in downloadMediaWithCallback.
        val requestBuilder = OneTimeWorkRequestBuilder<DownloadMediaForItemWorker>().setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        )

        val mediaDataForApiCall = Data.Builder()
            .putString("addressE164", downloadMediaMetadata.addressE164)
            .putLong("groupId", downloadMediaMetadata.groupId)
            .putString("localPath", downloadMediaMetadata.url)
            .putLong("conversationItemId", downloadMediaMetadata.conversationItemId)
            .putBoolean("isBSM", downloadMediaMetadata.isBSM)

        requestBuilder.setInputData(mediaDataForApiCall.build())

        // Expedited only when both the resource flag and the SDK allow it. If the expedited quota
        // runs out, the work runs as normal work instead of failing.
        val finalRequestBuilder = if (context.resources.getBoolean(ResBool.allow_expedited_workers) && sdkChecker.supportsExpeditedWork()) {
            requestBuilder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        } else {
            requestBuilder
        }

        // KEEP ignores this request while work with the same name is still pending or running, so
        // repeated taps do not start duplicate downloads.
        workManager.enqueueUniqueWork(
            DOWNLOAD_MEDIA_WORK_QUEUE + downloadMediaMetadata.conversationItemId,
            ExistingWorkPolicy.KEEP,
            finalRequestBuilder.build()
        )
    }

    /**
     * Processes a download request by checking network connectivity and initiating the media download.
     *
     * @param manager The [FragmentManager] used to show the no-network dialog.
     * @param downloadMediaMetadata Used to find metadata of the media that needs to be downloaded.
     */
    fun downloadMedia(manager: FragmentManager?, downloadMediaMetadata: DownloadMediaMetadata) {
        downloadMediaWithCallback(manager, downloadMediaMetadata)
    }

    /**
     * Processes a download request with an optional callback for when media has expired.
     *
     * @param manager The [FragmentManager] used to show the no-network dialog.
     * @param downloadMediaMetadata Used to find metadata of the media that needs to be downloaded.
     * @param onMediaExpired Optional callback invoked when media has expired.
     */
    fun downloadMediaWithCallback(
        manager: FragmentManager? = null,
        downloadMediaMetadata: DownloadMediaMetadata,
        onMediaExpired: (() -> Unit)? = null
    ) {

        if (networkUtils.isNetworkConnected()) {
            // The coroutine runs in a new scope that is not tied to any lifecycle, so it keeps
            // running after the caller goes away.
            CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                // Checking if the media has been downloaded already or not.
                val isDownloaded = localMediaChecker.isMediaAlreadyDownloaded(downloadMediaMetadata.isBSM, downloadMediaMetadata.conversationItemId)

                // Media that is already stored locally is neither downloaded again nor reported as
                // expired.
                if (!isDownloaded) {
                    // If the media URL is still valid, enqueue a worker to download it; otherwise treat the media as expired.
                    if (mediaHelper.checkMediaUrl(downloadMediaMetadata.url)) {
                        enqueueWorker(downloadMediaMetadata)
                    } else {
                        // Removing the URL from both Volley collections stops it from being
                        // tracked as queued or in progress.
                        volleyManager.getQueuedDownloads().remove(downloadMediaMetadata.url)
                        volleyManager.getActiveDownloads().remove(downloadMediaMetadata.url)
                        // The callback runs on the main dispatcher so callers can update the UI
                        // directly.
                        withContext(coroutineDispatcherProvider.mainDispatcher) {
                            onMediaExpired?.invoke()
                        }
                    }
                }
            }
        } else {
            // Without a FragmentManager no dialog can be shown, so the request service is messaged
            // instead.
            if (manager != null) {
                dialogHelper.createAlertDialog().setMessageResource(StringIds.error_no_network).showIn(manager)
            } else {
                requestService.sendMessage(2151)
            }
        }
    }
}
